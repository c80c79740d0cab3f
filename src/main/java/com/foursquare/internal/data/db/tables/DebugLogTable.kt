/*
 * Appends debug log notes as rows of the debug_logs table, which DatabaseProvider creates from
 * CREATE_TABLE.
 */
package com.foursquare.internal.data.db.tables

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import com.foursquare.pilgrim.LogLevel

/**
 * Debug log notes kept on the device: time, level and text of each note.
 */
class DebugLogTable(private val helper: SQLiteOpenHelper) {

    fun insertNote(level: LogLevel, note: String) {
        val values = ContentValues()
        // Epoch milliseconds at insert time, and the level is stored by its enum name.
        values.put(COLUMN_TIMESTAMP, System.currentTimeMillis())
        values.put(COLUMN_LEVEL, level.name)
        values.put(COLUMN_NOTE, note)
        // SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing.
        helper.writableDatabase.insert(TABLE_NAME, null, values)
    }

    companion object {
        const val TABLE_NAME = "debug_logs"
        private const val COLUMN_TIMESTAMP = "timestamp"
        private const val COLUMN_LEVEL = "level"
        private const val COLUMN_NOTE = "note"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COLUMN_TIMESTAMP + " INTEGER, " + COLUMN_LEVEL + " TEXT, " + COLUMN_NOTE + " TEXT)"
    }
}
