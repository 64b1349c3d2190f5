/*
 * Holds the callback type that ScannerReceiver calls with each trimmed code.
 */
package com.example.kingnew.common;

/**
 * Scanner callbacks.
 */
public class ScanCodeUtil {
    public interface OnScanListener {
        void onCodeScanned(String code);
    }
}
