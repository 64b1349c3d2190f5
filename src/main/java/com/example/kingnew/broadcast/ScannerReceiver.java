/*
 * Forwards each code from the scanner broadcast to one registered listener, with surrounding
 * whitespace trimmed.
 */
package com.example.kingnew.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.kingnew.common.ScanCodeUtil;

/**
 * Receives the handheld scanner's broadcast (the code is in the extra "data") and hands the code
 * to the listener.
 */
public class ScannerReceiver extends BroadcastReceiver {
    /**
     * Only one listener at a time: setting another replaces it, and null stops delivery.
     */
    private ScanCodeUtil.OnScanListener scanListener;

    public void setScanListener(ScanCodeUtil.OnScanListener scanListener) {
        this.scanListener = scanListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String code = intent.getStringExtra("data");
        // Broadcasts with no "data" extra, or arriving before a listener is set, are dropped. A
        // code sent as "123\n" reaches the listener as "123".
        if (scanListener != null && code != null) {
            scanListener.onCodeScanned(code.trim());
        }
    }
}
