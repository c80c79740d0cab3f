/*
 * The location table: one row per restaurant location, keyed by its id, with the favourite flag
 * in its own column and the whole location as Gson JSON.
 */
package com.evretro.mobile.persistence.repository.sql

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.evretro.mobile.presentation.model.EvretroLocation
import com.google.gson.Gson

class LocationTable(db: SQLiteDatabase?) : DatabaseTable<EvretroLocation>(db) {
    companion object {
        const val TABLE_NAME = "location"
        const val COLUMN_LOCATION_ID = "location_id"
        const val COLUMN_IS_FAVORITE = "is_favorite"
        const val COLUMN_JSON = "json"

        fun onCreate(db: SQLiteDatabase) {
            // IF NOT EXISTS lets this run on a database that already has the table, and again
            // right after the drop in onUpgrade, without an error.
            db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COLUMN_LOCATION_ID TEXT PRIMARY KEY, " +
                    "$COLUMN_IS_FAVORITE INTEGER NOT NULL DEFAULT 0, $COLUMN_JSON TEXT)")
        }

        fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Any version change, up or down, drops the table and builds it empty, so every stored
            // location and favourite flag is lost; going from version 3 to 4 clears all rows just
            // as 4 to 3 would.
            if (oldVersion != newVersion) {
                db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
                onCreate(db)
            }
        }
    }

    override val tableName: String
        get() = TABLE_NAME

    override val allColumns: Array<out String>
        get() = arrayOf(COLUMN_LOCATION_ID, COLUMN_IS_FAVORITE, COLUMN_JSON)

    override fun uniqueWhereClause(): String = "$COLUMN_LOCATION_ID = ?"

    override fun uniqueWhereArgs(obj: EvretroLocation): Array<String?> = arrayOf(obj.id)

    override fun toContentValues(obj: EvretroLocation): ContentValues = ContentValues().apply {
        put(COLUMN_LOCATION_ID, obj.id)
        // isFavorite is nullable: only true stores 1, while false and null both store 0.
        put(COLUMN_IS_FAVORITE, if (obj.isFavorite == true) 1 else 0)
        put(COLUMN_JSON, Gson().toJson(obj))
    }

    override fun fromCursor(cursor: Cursor): EvretroLocation {
        val location = Gson().fromJson(getStringOrDefault(cursor, COLUMN_JSON, "{}"), EvretroLocation::class.java)
        // The column value overwrites any isFavorite carried in the JSON, so the flag column is
        // what readers see.
        location.isFavorite = getBooleanFromIntOrDefault(cursor, COLUMN_IS_FAVORITE, false)
        return location
    }

    /**
     * A null id returns null without querying; otherwise the first matching row, or null when none
     * matches.
     */
    fun getLocationWithId(id: String?): EvretroLocation? =
        if (id == null) null else getAll("$COLUMN_LOCATION_ID = ?", arrayOf(id)).firstOrNull()

    val allLocations: List<EvretroLocation>
        get() = getAll()

    /**
     * Matches the 1 written by toContentValues, so locations saved with a false or null flag are
     * left out.
     */
    fun getAllFavoriteLocations(): List<EvretroLocation> = getAll("$COLUMN_IS_FAVORITE = ?", arrayOf("1"))
}
