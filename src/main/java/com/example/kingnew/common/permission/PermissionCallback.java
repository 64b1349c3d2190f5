/*
 * Receives the outcome of a permission request: either all were granted, or the names of those
 * denied.
 */
package com.example.kingnew.common.permission;

import java.util.List;

public interface PermissionCallback {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
