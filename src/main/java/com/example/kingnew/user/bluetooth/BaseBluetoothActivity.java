/*
 * Watches for the Bluetooth link dropping and forgets the saved printer when the saved device
 * disconnects or the adapter starts turning off. onCreate creates a Handler for subclasses and
 * registers one receiver under two filters, and onDestroy unregisters it. The saved printer lives
 * both in the static AppConfig fields and in a SharedPreferences file, and clearSavedDevice
 * empties both together.
 */
package com.example.kingnew.user.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.DaggerApplication;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.model.Constants;

public abstract class BaseBluetoothActivity extends BaseActivity {
    protected Handler handler;

    /**
     * Turns either broadcast into a single disconnect flag, so both cases end in the same device
     * check below.
     */
    private BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            boolean disconnect = false;

            if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                disconnect = true;
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing state extra reads as 0, which is not STATE_TURNING_OFF, so it never
                // counts as a disconnect.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                    disconnect = true;
                }
            }

            if (disconnect) {
                // The device extra is read only when disconnect is true, so other broadcasts never
                // touch it. The adapter turning off carries no device and drops the saved printer.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // An ACL disconnect from any other device leaves the saved printer alone. When no
                // printer is saved the address is empty, so only a broadcast with no device clears
                // it.
                if (device == null || device.getAddress().equals(AppConfig.deviceAddress)) {
                    clearSavedDevice();
                }
            }
        }
    };

    private void registerReceivers(){
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        IntentFilter disconnectBonded = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // The same receiver object is registered twice, and the single unregisterReceiver in
        // onDestroy removes both registrations.
        registerReceiver(disconnectReceiver, intentFilter);
        registerReceiver(disconnectReceiver, disconnectBonded);
    }

    /**
     * Forgets the saved printer: empties the AppConfig address and name and stores them. It is
     * protected, so subclasses can react as well.
     */
    protected void clearSavedDevice() {
        AppConfig.deviceAddress = "";
        AppConfig.deviceName = "";
        SharedPreferences.Editor editor = DaggerApplication.appContext.getSharedPreferences(Constants.DEVICEADDRESSPREFERENCES,0).edit();
        editor.putString("deviceAddress", AppConfig.deviceAddress);
        editor.putString("deviceName", AppConfig.deviceName);
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();

        registerReceivers();

    }

    @Override
    protected void onDestroy() {

        // Unregistered before super.onDestroy so that no broadcast reaches an activity that is
        // being torn down.
        unregisterReceiver(disconnectReceiver);

        super.onDestroy();
    }
}
