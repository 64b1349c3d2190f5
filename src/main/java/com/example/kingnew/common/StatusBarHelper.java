/*
 * Colours an activity's status bar, but only after tinting has been switched on; calling the
 * colour method while tinting is off does nothing.
 */
package com.example.kingnew.common;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints the status bar of an activity with a colour resource.
 */
public class StatusBarHelper {
    private final Activity activity;
    /**
     * Off by default, so setStatusBarTintEnabled(true) must come before setStatusBarTintResource.
     */
    private boolean tintEnabled;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintEnabled = enabled;
    }

    public void setStatusBarTintResource(int colorRes) {
        if (tintEnabled) {
            // A translucent status bar shows no colour of its own: it is drawn opaque in the tint.
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // colorRes must be a colour resource id; it is resolved without the activity's theme.
            window.setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }
}
