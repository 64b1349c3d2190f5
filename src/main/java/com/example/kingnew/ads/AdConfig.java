/*
 * Mutable static ad settings; the listener stays null until some code assigns it.
 */
package com.example.kingnew.ads;

import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * Settings of the splash ad.
 */
public class AdConfig {
    /** Ask the user before an ad downloads an app. */
    public static boolean needDownloadConfirm = false;
    public static DownloadConfirmListener downloadConfirmListener;
}
