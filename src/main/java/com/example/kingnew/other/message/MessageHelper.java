/*
 * init takes a context and does nothing, so calling it at any time has no effect.
 */
package com.example.kingnew.other.message;

import android.content.Context;

/**
 * Message (push) set-up before the login. No push service is part of this build, so there is
 * nothing to register; see the README.
 */
public class MessageHelper {
    public static void init(Context context) {
    }
}
