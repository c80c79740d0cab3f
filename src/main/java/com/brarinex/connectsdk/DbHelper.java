/*
 * Opens the SDK's SQLite database at version 1 and runs NotificationRepository.createTable the
 * first time the database is created.
 */
package com.brarinex.connectsdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database, holding the ids of the push notifications already shown.
 */
class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "connect_sdk.db";
    private static final int DATABASE_VERSION = 1;

    DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(NotificationRepository.createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the notification table, losing its rows, then runs onCreate to build
        // the schema again.
        db.execSQL("DROP TABLE IF EXISTS notification");
        onCreate(db);
    }
}
