/*
 * Provides generic write and read operations for one SQLite table, while subclasses supply the
 * table name, the columns, the unique-key WHERE clause and the mapping between T and rows. Writes
 * turn T into ContentValues through toContentValues. Updates, deletes and existence checks all
 * find the row with uniqueWhereClause paired with uniqueWhereArgs, so the number of "?"
 * placeholders must match the number of arguments. Reads query every column and map each row
 * through fromCursor, and the typed getters let that mapping fall back to a caller-given default
 * for absent or null columns.
 */
package com.evretro.mobile.persistence.repository.sql

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import com.fasterxml.jackson.databind.ObjectMapper

import java.io.IOException

abstract class DatabaseTable<T>(private var writeableDatabase: SQLiteDatabase?) {

    /**
     * Cached schema version; setDatabase clears it so that the next getVersion reads from the new
     * handle.
     */
    private var databaseVersion: Int? = null

    abstract val tableName: String

    abstract val allColumns: Array<out String>

    /**
     * Use the unique key values in the given T to create your WHERE clause. Use
     * "?" for each of the arguments to be supplied in uniqueWhereArgs.
     */
    abstract fun uniqueWhereClause(): String?

    /**
     * Return an array containing the values used in the WHERE clause, so that
     * they may be passed in as its arguments
     */
    abstract fun uniqueWhereArgs(obj: T): Array<String?>?

    /**
     * Return a ContentValues object filled in with the given T's values
     */
    abstract fun toContentValues(obj: T): ContentValues?

    abstract fun fromCursor(cursor: Cursor): T

    fun insert(obj: T): Long {
        val values = toContentValues(obj)
        return writeableDatabase!!.insert(tableName, null, values)
    }

    fun update(obj: T): Long {
        val values = toContentValues(obj)
        val whereClause = uniqueWhereClause()
        val whereArgs = uniqueWhereArgs(obj)
        return writeableDatabase!!.update(tableName, values, whereClause, whereArgs)
            .toLong()
    }

    fun insertOrUpdate(obj: T): Long {
        // This costs one count query before the write, and the check and the write are separate
        // statements.
        return if (exists(obj)) {
            update(obj)
        } else {
            insert(obj)
        }
    }

    fun insertOrReplace(obj: T): Long {
        val values = toContentValues(obj)
        // replace deletes any row that clashes on a unique constraint and inserts a new one,
        // returning -1 on failure.
        val rowID = writeableDatabase!!.replace(tableName, " ", values)
        if (rowID > 0) {
            return values!!.size().toLong()
        } else {
            throw SQLException("Failed to insert row into ")
        }
    }

    fun exists(obj: T): Boolean {
        return DatabaseUtils.queryNumEntries(
            writeableDatabase,
            tableName,
            uniqueWhereClause(),
            uniqueWhereArgs(obj)
        ) > 0
    }

    fun delete(obj: T): Int {
        return writeableDatabase!!.delete(tableName, uniqueWhereClause(), uniqueWhereArgs(obj))
    }

    @Synchronized
    fun getAll(): List<T> {
        return getAll(null, null)
    }

    @Synchronized
    fun getAll(whereClause: String?, whereArgs: Array<out String?>?): List<T> {
        return getAll(whereClause, whereArgs, null)
    }

    /**
     * All three getAll overloads lock on this table instance, so concurrent reads through the same
     * object run one at a time.
     */
    @Synchronized
    protected fun getAll(whereClause: String?, whereArgs: Array<out String?>?, orderBy: String?): List<T> {
        val list: MutableList<T> = ArrayList()
        val cursor = writeableDatabase!!.query(
            tableName, allColumns, whereClause, whereArgs, null, null, orderBy, null
        )
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            list.add(fromCursor(cursor))
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    fun getDatabase(): SQLiteDatabase? {
        return writeableDatabase
    }

    fun setDatabase(db: SQLiteDatabase?) {
        writeableDatabase = db
        databaseVersion = null
    }

    fun getVersion(): Int {
        // The version is read from the handle once and then reused; with no database set it
        // returns 0 and caches nothing.
        if (databaseVersion != null) {
            return databaseVersion!!
        } else {
            val db: SQLiteDatabase? = writeableDatabase
            if (db != null) {
                databaseVersion = db.version
                return databaseVersion!!
            }
        }
        return 0
    }

    fun getStringOrDefault(cursor: Cursor, columnName: String?, defaultValue: String?): String? {
        // getColumnIndex gives -1 for an unknown column, so a missing column and an SQL NULL both
        // fall back to defaultValue.
        val columnIndex = cursor.getColumnIndex(columnName)
        return if (columnIndex >= 0 && !cursor.isNull(columnIndex)) {
            cursor.getString(columnIndex)
        } else {
            defaultValue
        }
    }

    /**
     * Returns the contents of the given column, if the column exists and is non-null.
     * Otherwise returns defaultValue.
     */
    fun getIntOrDefault(cursor: Cursor, columnName: String?, defaultValue: Int): Int {
        val columnIndex = cursor.getColumnIndex(columnName)
        return if (columnIndex >= 0 && !cursor.isNull(columnIndex)) {
            cursor.getInt(columnIndex)
        } else {
            defaultValue
        }
    }

    fun getFloatOrDefault(cursor: Cursor, columnName: String?, defaultValue: Float): Float {
        val columnIndex = cursor.getColumnIndex(columnName)
        return if (columnIndex >= 0 && !cursor.isNull(columnIndex)) {
            cursor.getFloat(columnIndex)
        } else {
            defaultValue
        }
    }

    fun getBooleanFromIntOrDefault(cursor: Cursor, columnName: String?, defaultValue: Boolean): Boolean {
        // Int.MIN_VALUE marks a missing or null column: 0 reads as false and any other number as
        // true, while a stored Int.MIN_VALUE also yields defaultValue.
        val value = getIntOrDefault(cursor, columnName, Int.MIN_VALUE)
        return when (value) {
            0 -> false
            Int.MIN_VALUE -> defaultValue
            else -> true
        }
    }

    fun getDoubleFromStringOrDefault(cursor: Cursor, columnName: String?, defaultValue: Double): Double {
        val stringValue = getStringOrDefault(cursor, columnName, null)
        // Empty text and text that fails to parse, such as "abc", both give defaultValue, while
        // "2.5" gives 2.5.
        if (stringValue != null && !stringValue.isEmpty()) {
            try {
                return stringValue.toDouble()
            } catch (nfe: NumberFormatException) {
                nfe.printStackTrace()
            }
        }
        return defaultValue
    }

    fun getIntFromStringOrDefault(cursor: Cursor, columnName: String?, defaultValue: Int): Int {
        val stringValue = getStringOrDefault(cursor, columnName, null)
        // "12" gives 12, but "12.5" fails to parse as an Int and gives defaultValue.
        if (stringValue != null && !stringValue.isEmpty()) {
            try {
                return stringValue.toInt()
            } catch (nfe: NumberFormatException) {
                nfe.printStackTrace()
            }
        }
        return defaultValue
    }

    fun <Type> getListFromStringOrNull(forClass: Class<Type>?, cursor: Cursor, columnName: String?): MutableList<Type>? {
        val stringValue = getStringOrDefault(cursor, columnName, null) ?: return null
        val typeReference = ObjectMapper()
        // Builds the type ArrayList of forClass so that Jackson reads a JSON array straight into
        // elements of that class; for example, "[1,2]" with Integer gives [1, 2].
        val contentType = typeReference.typeFactory.constructCollectionType(
            ArrayList::class.java, forClass
        )
        var arrayList: MutableList<Type>? = null
        try {
            // A read failure is printed and leaves the result null, so callers get null both for a
            // missing value and for unreadable JSON.
            arrayList = typeReference.readValue(stringValue, contentType)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return arrayList
    }
}
