/*
 * Caches the bound-device list in a local SQLite table, storing each DeviceBindInfo as Gson JSON
 * under its id. Every public method opens its own database through getDb and closes it before
 * returning, so no connection is held between calls. saveDeviceList replaces the table contents,
 * getDeviceList reads them back, and delDevice removes one row by id.
 */
package com.xy.cqlichuan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.xy.cqlichuan.model.DeviceBindInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的已绑定设备
 */
public class DeviceDao {
    private static final String DB_NAME = "device.db";
    private static final String TABLE = "device";

    private static SQLiteDatabase getDb(Context ctx) {
        return new SQLiteOpenHelper(ctx.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, data TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static List<DeviceBindInfo> getDeviceList(Context ctx) {
        List<DeviceBindInfo> list = new ArrayList<>();
        SQLiteDatabase db = getDb(ctx);
        // Only the JSON column is read; the id column serves as the primary key and as the match
        // for delDevice.
        Cursor cursor = db.query(TABLE, new String[]{"data"}, null, null, null, null, null);
        Gson gson = new Gson();
        while (cursor.moveToNext()) {
            list.add(gson.fromJson(cursor.getString(0), DeviceBindInfo.class));
        }
        cursor.close();
        db.close();
        return list;
    }

    /** 用服务器返回的列表替换本地保存的设备 */
    public static void saveDeviceList(Context ctx, List<DeviceBindInfo> devices) {
        SQLiteDatabase db = getDb(ctx);
        Gson gson = new Gson();
        db.beginTransaction();
        // The delete and all inserts commit together, and an empty list leaves the table empty. A
        // duplicate id in devices makes insert return -1, so the first entry with that id is kept.
        db.delete(TABLE, null, null);
        for (DeviceBindInfo info : devices) {
            ContentValues values = new ContentValues();
            values.put("id", info.id);
            values.put("data", gson.toJson(info));
            db.insert(TABLE, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public static void delDevice(Context ctx, DeviceBindInfo info) {
        SQLiteDatabase db = getDb(ctx);
        db.delete(TABLE, "id = ?", new String[]{info.id});
        db.close();
    }
}
