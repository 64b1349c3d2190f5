/*
 * Lists the permissions callers request before writing an export to shared storage.
 */
package com.example.kingnew.common;

import android.Manifest;

public class PermissionUtils {
    /**
     * Storage permissions needed to save an exported file into Downloads.
     */
    public static String[] getPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
