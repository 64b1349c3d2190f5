/*
 * Debounces clicks with a single static timestamp shared by every caller in the app.
 */
package com.example.kingnew.common;

import android.os.SystemClock;

public class ClickUtils {

    private static final long MIN_INTERVAL_MS = 500;
    /**
     * Starts 500 ms before zero, so the first call passes at any elapsedRealtime.
     */
    private static long lastClickTime = -MIN_INTERVAL_MS;

    /** True for a click within 500 ms of the last accepted one; the first click returns false. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Only accepted clicks move the window. With an accepted click at 1000 ms, one at 1300
        // returns true, and one at 1500 returns false and becomes the new reference.
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
