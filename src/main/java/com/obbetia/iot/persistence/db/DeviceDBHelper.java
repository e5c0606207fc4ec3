/*
 * Opens the device database and creates its table on first open.
 */
package com.obbetia.iot.persistence.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the device database and creates DeviceDBDao's table in it.
 */
public class DeviceDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "device.db";
    private static final int DB_VERSION = 1;

    public DeviceDBHelper(Context context) {
        // onCreate runs only when the database file does not exist yet.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DeviceDBDao.TABLE_CREATE_DEVICE);
    }

    /**
     * Left empty, so raising DB_VERSION would leave the existing table exactly as it was created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
