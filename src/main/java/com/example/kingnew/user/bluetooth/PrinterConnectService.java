/*
 * A started service that reconnects to the saved printer in the background and forgets it if the
 * connection fails. Each start builds a BluetoothPrinter for AppConfig.deviceAddress. When an
 * address is saved, it posts a delayed clear task on a Handler made in onCreate and connects on a
 * new thread. A successful connect cancels the task, and a failed one clears the printer at once.
 */
package com.example.kingnew.user.bluetooth;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.example.kingnew.DaggerApplication;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.model.Constants;

public class PrinterConnectService extends Service {

    /**
     * The deadline for the connect attempt. If it is still pending after 5000 ms, the posted task
     * clears the saved printer.
     */
    private static final int CONNECT_DELAY_MS = 5000;

    private BluetoothPrinter connector;

    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A new connector is built on every start, even when no address is saved; in that case
        // nothing more is done.
        connector = new BluetoothPrinter(this, AppConfig.deviceAddress, handler);

        if (!TextUtils.isEmpty(AppConfig.deviceAddress)) {
            // Declared as a local so the worker thread can remove this exact task from the handler
            // once the connect succeeds.
            Runnable clearTask = new Runnable() {
                @Override
                public void run() {
                    clearSavedDevice();
                }
            };

            handler.postDelayed(clearTask, CONNECT_DELAY_MS);

            new Thread(new Runnable() {
                @Override
                public void run() {

                    if (!connector.connect()) {
                        clearSavedDevice();
                    } else {
                        handler.removeCallbacks(clearTask);
                    }

                }
            }).start();

        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Same effect as BaseBluetoothActivity.clearSavedDevice. It can run on the worker thread or on
     * the handler's thread, and apply writes the preferences asynchronously.
     */
    private void clearSavedDevice() {
        AppConfig.deviceAddress = "";
        AppConfig.deviceName = "";
        SharedPreferences.Editor editor = DaggerApplication.appContext.getSharedPreferences(Constants.DEVICEADDRESSPREFERENCES,0).edit();
        editor.putString("deviceAddress", AppConfig.deviceAddress);
        editor.putString("deviceName", AppConfig.deviceName);
        editor.apply();
    }
}
