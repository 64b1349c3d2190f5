package com.example.kingnew.presenter;

/**
 * Display state shared by the screens (AppConfig.displayState).
 */
public class DisplayState {
}
