/*
 * App-wide constants read by name. If a key string is changed, anything already stored under the
 * old text is no longer found.
 */
package com.example.kingnew.model;

public class Constants {
    public static final String SP_NAME_COMPANY = "company";
    public static final String SP_KEY_JPUSHID = "jpushId";
    public static final String PRINTPREFERENCES = "print";
    public static final String DEVICEADDRESSPREFERENCES = "deviceAddress";
    /** This build shows the guide on first launch. */
    public static final boolean APP_IS_DIAN = true;
    /** The demo account, never logged in automatically. */
    public static final String ExperienceZH = "experience";
}
