/*
 * Application subclass that stores itself in static fields at startup, so code without a context
 * can reach it. It also makes sure the city table exists before any activity runs. Setup that
 * depends on the user's consent waits for onPrivacyAgreed instead of running in onCreate.
 */
package com.example.kingnew;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.kingnew.other.message.MessageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the app context and the goods chosen for the current bill.
 */
public class DaggerApplication extends Application {
    private static DaggerApplication instance;
    public static Context appContext;
    /**
     * Static, so its contents last as long as the process and are seen by every screen.
     */
    public static List<Object> selectedGoods = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        createCityTable();
    }

    /** The city table that SplashActivity fills from assets/citydata.csv. */
    private void createCityTable() {
        // The database is opened only to create the table and is closed again at once.
        SQLiteDatabase db = openOrCreateDatabase("kingnewTest", MODE_PRIVATE, null);
        // IF NOT EXISTS lets this run on every launch without touching an existing table or its
        // rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS wheelcity (regionid INTEGER, higherid INTEGER, cityname TEXT, lvl INTEGER, thelast INTEGER)");
        db.close();
    }

    public static DaggerApplication getInstance() {
        return instance;
    }

    /** The user agreed to the protocol and privacy policy: what needs that consent starts now. */
    public void onPrivacyAgreed() {
        MessageHelper.init(this);
    }

    /** Closes the app, after the installer was started. */
    public void exitApp() {
        // Killing the process ends every activity and service of the app, without their usual
        // lifecycle callbacks.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
