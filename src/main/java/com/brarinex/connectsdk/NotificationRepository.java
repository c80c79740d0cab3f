/*
 * Stores notification message ids in a one-column SQLite table and reports whether an id is
 * already stored. Each insert or lookup opens the database through a DbHelper that is created on
 * first use, then closes it right afterwards.
 */
package com.brarinex.connectsdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

class NotificationRepository {

    private static final String tableName = "notification";
    private static final String messageIdField = "message_id";

    /**
     * The column has no declared type; as primary key it rejects a repeated id, and
     * SQLiteDatabase.insert then returns -1 instead of adding a row.
     */
    static final String createTable = String.format("CREATE TABLE %s (%s PRIMARY KEY)", tableName, messageIdField);

    private Context context;
    private DbHelper dbHelper;

    NotificationRepository(Context context){

        this.context = context;
    }

    void insert(String messageId){

        ContentValues values = new ContentValues();
        values.put(messageIdField, messageId);

        getDbHelper().getWritableDatabase().insert(tableName, null, values);

        getDbHelper().close();
    }

    boolean exists(String messageId){

        boolean result;

        String selection = messageIdField + " = ?";
        String[] selectionArgs = { messageId };
        Cursor cursor = getDbHelper().getReadableDatabase().query(tableName, null, selection, selectionArgs, null,null,null);
        // Any matching row counts; the primary key allows at most one.
        result = cursor.getCount() > 0;
        cursor.close();

        getDbHelper().close();

        return result;
    }

    private DbHelper getDbHelper(){

        if(dbHelper == null){

            dbHelper = new DbHelper(context);
        }

        return dbHelper;
    }
}
