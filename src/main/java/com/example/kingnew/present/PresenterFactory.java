/*
 * Builds a new PresenterUserLogin on every call; no instance is shared.
 */
package com.example.kingnew.present;

/**
 * Hands the screens their presenters.
 */
public class PresenterFactory {
    public PresenterUserLogin getUserLoginPresenter() {
        return new PresenterUserLogin();
    }
}
