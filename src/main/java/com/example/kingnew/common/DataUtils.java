/*
 * Keeps the imported city data version as an int in the app's "settings" preferences and compares
 * it with the constant held here.
 */
package com.example.kingnew.common;

import android.content.Context;

/**
 * Whether the bundled city table has been imported for the current data version.
 */
public class DataUtils {
    private static final String KEY = "cityDataVersion";
    /**
     * Raising this makes every install report outdated again until markCityDataUpdated runs. A
     * never-written key reads 0, so a fresh install is outdated.
     */
    private static final int CITY_DATA_VERSION = 1;

    public static boolean isCityDataOutdated(Context context) {
        return new PreferencesHelper(context).getPreferences().getInt(KEY, 0) < CITY_DATA_VERSION;
    }

    public static void markCityDataUpdated(Context context) {
        // apply writes in the background, while the in-memory preferences already hold the new
        // value for the next check.
        new PreferencesHelper(context).getPreferences().edit().putInt(KEY, CITY_DATA_VERSION).apply();
    }
}
