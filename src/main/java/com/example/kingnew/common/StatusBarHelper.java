package com.example.kingnew.common;

import android.app.Activity;

/**
 * Tints the status bar of an activity with a colour resource.
 */
public class StatusBarHelper {
    private final Activity activity;
    private boolean tintEnabled;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintEnabled = enabled;
    }

    public void setStatusBarTintResource(int colorRes) {
        if (tintEnabled) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }
}
