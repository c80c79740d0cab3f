/*
 * Opens the SDK's SQLite database and owns one instance of each table class, each built over this
 * helper. onCreate creates both tables, onUpgrade drops and recreates them and so discards every
 * stored row, and getTable looks a table up by its class.
 */
package com.foursquare.internal.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.foursquare.internal.data.db.tables.DebugLogTable
import com.foursquare.internal.data.db.tables.GeofenceTable

/**
 * The SDK's own database; each table is created once and handed out by its class.
 */
class DatabaseProvider(context: Context) :
    SQLiteOpenHelper(context.applicationContext, DATABASE_NAME, null, DATABASE_VERSION) {

    private val tables: Map<Class<*>, Any> = mapOf(
        DebugLogTable::class.java to DebugLogTable(this),
        GeofenceTable::class.java to GeofenceTable(this)
    )

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(DebugLogTable.CREATE_TABLE)
        db.execSQL(GeofenceTable.CREATE_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS " + DebugLogTable.TABLE_NAME)
        db.execSQL("DROP TABLE IF EXISTS " + GeofenceTable.TABLE_NAME)
        onCreate(db)
    }

    /**
     * A class not in the map yields null, which cast passes through and !! turns into a
     * NullPointerException.
     */
    fun <T> getTable(tableClass: Class<T>): T = tableClass.cast(tables[tableClass])!!

    companion object {
        private const val DATABASE_NAME = "pilgrimsdk.db"
        private const val DATABASE_VERSION = 1
    }
}
