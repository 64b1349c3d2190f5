/*
 * Decides login state from the user id that the login stores in AppConfig; null or empty means
 * logged out.
 */
package com.example.kingnew.common;

import android.text.TextUtils;

public class UserUtil {

    /** A user is logged in once the login has filled AppConfig.userId. */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(AppConfig.userId);
    }
}
