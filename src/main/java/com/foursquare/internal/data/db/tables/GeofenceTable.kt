/*
 * Stores circular geofences in the geofences table and reads them back as StoredGeofence values
 * that wrap a CircularBoundary. Rows are keyed by id, so a second insert for an id overwrites the
 * first, and getGeofences returns every row.
 */
package com.foursquare.internal.data.db.tables

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import com.google.android.gms.maps.model.LatLng
import com.foursquare.api.types.geofence.area.CircularBoundary

/**
 * The circular geofences the SDK watches: id, name, centre and radius in metres.
 */
class GeofenceTable(private val helper: SQLiteOpenHelper) {

    class StoredGeofence(val id: String, val name: String, val boundary: CircularBoundary)

    fun insertGeofence(id: String, name: String, lat: Double, lng: Double, radius: Double) {
        val values = ContentValues()
        values.put(COLUMN_ID, id)
        values.put(COLUMN_NAME, name)
        values.put(COLUMN_LAT, lat)
        values.put(COLUMN_LNG, lng)
        values.put(COLUMN_RADIUS, radius)
        /**
         * replace deletes any row with the same primary key before inserting, so inserting id "a"
         * twice keeps only the later name, centre and radius.
         */
        helper.writableDatabase.replace(TABLE_NAME, null, values)
    }

    fun getGeofences(): List<StoredGeofence> {
        val result = ArrayList<StoredGeofence>()
        // With no selection and no ordering, all rows come back in whatever order SQLite yields
        // them; use closes the cursor even if building a value throws.
        helper.readableDatabase.query(
            TABLE_NAME,
            arrayOf(COLUMN_ID, COLUMN_NAME, COLUMN_LAT, COLUMN_LNG, COLUMN_RADIUS),
            null, null, null, null, null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Column indexes follow the projection array: 0 id, 1 name, 2 lat, 3 lng, 4
                // radius.
                result.add(
                    StoredGeofence(
                        cursor.getString(0),
                        cursor.getString(1),
                        CircularBoundary(LatLng(cursor.getDouble(2), cursor.getDouble(3)), cursor.getDouble(4))
                    )
                )
            }
        }
        return result
    }

    companion object {
        const val TABLE_NAME = "geofences"
        private const val COLUMN_ID = "id"
        private const val COLUMN_NAME = "name"
        private const val COLUMN_LAT = "lat"
        private const val COLUMN_LNG = "lng"
        private const val COLUMN_RADIUS = "radius"
        /**
         * The id column's PRIMARY KEY is what lets replace overwrite by id.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COLUMN_ID + " TEXT PRIMARY KEY, " + COLUMN_NAME + " TEXT, " + COLUMN_LAT + " REAL, " +
                COLUMN_LNG + " REAL, " + COLUMN_RADIUS + " REAL)"
    }
}
