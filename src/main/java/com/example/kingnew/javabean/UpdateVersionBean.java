/*
 * Read-only update offer. The getter for isForced is named isIsForced (the field name with a
 * second "is" prefix), so callers must use that name.
 */
package com.example.kingnew.javabean;

/**
 * The latest version the backend offers.
 */
public class UpdateVersionBean {
    private int versionCode;
    private String url;
    private String content;
    private boolean isForced;

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public boolean isIsForced() {
        return isForced;
    }
}
