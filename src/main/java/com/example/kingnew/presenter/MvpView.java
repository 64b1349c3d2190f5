package com.example.kingnew.presenter;

/**
 * Marker for the views a presenter talks to.
 */
public interface MvpView {
}
