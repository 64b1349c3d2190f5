/*
 * Wraps the private "settings" preferences file, which DataUtils also uses for its city data
 * version.
 */
package com.example.kingnew.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings store. "isFirstIn" reads true until it is written.
 */
public class PreferencesHelper {
    public static final String NAME = "settings";
    private final SharedPreferences preferences;

    public PreferencesHelper(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public boolean getBoolean(String key) {
        // The default is true only for "isFirstIn" and false for every other key, so a fresh
        // install sees itself as first launched.
        return preferences.getBoolean(key, "isFirstIn".equals(key));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background; reads made right after already see the new
        // value.
        preferences.edit().putBoolean(key, value).apply();
    }
}
