/*
 * An SQLite helper for one local database with three tables: a user table kept to a single row, a
 * module table keyed by name, and a goods table mapping each item id to the item serialised as
 * JSON. All data methods are synchronized on the one instance that getInstance keeps, so
 * read-modify-write steps such as updateBagSale do not interleave. Goods are stored whole as JSON,
 * so changing one field loads, edits and saves the entire bean.
 */
package com.example.kingnew.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.kingnew.common.JsonUtils;

import me.kingnew.dian.GoodsItemBean;
import me.kingnew.dian.User;

/**
 * The device's own database: the logged-in user, the module switches and the local goods.
 */
public class GoodsItemDao extends SQLiteOpenHelper {
    private static GoodsItemDao instance;
    /**
     * The application context this instance was built for; getInstance compares against it to
     * decide whether to rebuild.
     */
    private final Context appContext;

    private GoodsItemDao(Context context) {
        // Database version 1; onCreate builds the tables only when the database file does not
        // exist yet.
        super(context, "kingnew_local.db", null, 1);
        appContext = context;
    }

    /** One instance for the application (a new application, as in each test, gets its own). */
    public static synchronized GoodsItemDao getInstance(Context context) {
        // The contexts are compared by identity: a call from a different application context
        // replaces the cached helper, and the old one is no longer returned.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new GoodsItemDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (userid INTEGER, username TEXT, password TEXT, token TEXT)");
        db.execSQL("CREATE TABLE module (name TEXT PRIMARY KEY, enabled INTEGER)");
        db.execSQL("CREATE TABLE goods (itemId TEXT PRIMARY KEY, json TEXT)");
    }

    /**
     * Does nothing, so a higher version passed to the constructor would leave the existing tables
     * as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized User getUser() {
        try (Cursor cursor = getReadableDatabase().query("user", null, null, null, null, null, null)) {
            // Returns null when no user has been saved yet.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Columns are read by position, so this depends on the column order in CREATE TABLE
            // user: userid, username, password, token.
            return new User(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
        }
    }

    /** Keeps one user: the one who logged in last. */
    public synchronized void saveUser(User user) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first keeps the table at one row, which getUser relies on when it reads only
        // the first row.
        db.delete("user", null, null);
        ContentValues values = new ContentValues();
        values.put("userid", user.getUserid());
        values.put("username", user.getUsername());
        values.put("password", user.getPassword());
        values.put("token", user.getToken());
        db.insert("user", null, values);
    }

    public synchronized void setModuleEnabled(String module, boolean enabled) {
        ContentValues values = new ContentValues();
        values.put("name", module);
        values.put("enabled", enabled ? 1 : 0);
        // REPLACE on the name primary key overwrites an existing switch instead of failing on the
        // duplicate name.
        getWritableDatabase().insertWithOnConflict("module", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Keeps the unit a stored goods item was last sold in (bagSale, see GoodsItemBean). */
    public synchronized void updateBagSale(String itemId, int bagSale) {
        // Nothing happens if the item was never stored.
        try (Cursor cursor = getReadableDatabase().query("goods", new String[]{"json"}, "itemId = ?",
                new String[]{itemId}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return;
            }
            GoodsItemBean bean = JsonUtils.fromJson(cursor.getString(0), GoodsItemBean.class);
            bean.setBagSale(bagSale);
            ContentValues values = new ContentValues();
            values.put("json", JsonUtils.toJson(bean));
            // Writes back the whole re-serialised bean, so every field makes a JSON round trip.
            getWritableDatabase().update("goods", values, "itemId = ?", new String[]{itemId});
        }
    }

    /** Stores the item, replacing the stored one with the same id. */
    public synchronized void insert(GoodsItemBean item) {
        ContentValues values = new ContentValues();
        values.put("itemId", item.getItemId());
        values.put("json", JsonUtils.toJson(item));
        getWritableDatabase().insertWithOnConflict("goods", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
