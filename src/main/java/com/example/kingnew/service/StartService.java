/*
 * An Android service that publishes its running instance in a static field, set in onCreate and
 * cleared in onDestroy. It never accepts a bind.
 */
package com.example.kingnew.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service; instance is set while it runs, so it is started once.
 */
public class StartService extends Service {
    public static StartService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind request, so the service can only be started.
        return null;
    }
}
