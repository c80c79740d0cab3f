/*
 * Opens the app's SQLite database and places two table wrappers over it, so callers read and write
 * orders and locations through one object. Construction opens the writable database at once, which
 * runs onCreate or onUpgrade before either table is built on that same handle. Order reads fill
 * each order's location with a second lookup by its locationId. Multi-step writes run in a
 * transaction that is committed only when no step throws an SQLiteException.
 */
package com.evretro.mobile.persistence.repository.sql

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper

import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.Order

class DatabaseHelper
    private constructor(
        context: Context,
        name: String?,
        factory: SQLiteDatabase.CursorFactory?,
        version: Int): SQLiteOpenHelper(context, name, factory, version) {
    private val locationTable: LocationTable
    private val orderTable: OrderTable

    // Callers use this no-argument form, which takes the application instance as context along
    // with the fixed name and version below.
    constructor() : this(EvretroApplication.getInstance(), DATABASE_NAME, null, DATABASE_VERSION)

    init {
        // Reading writableDatabase here opens or creates the file, so schema creation and upgrades
        // finish before any table wrapper runs a query.
        val writableDatabase = writableDatabase
        locationTable = LocationTable(writableDatabase)
        orderTable = OrderTable(writableDatabase)
    }

    override fun onCreate(db: SQLiteDatabase) {
        LocationTable.onCreate(db)
        OrderTable.onCreate(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        LocationTable.onUpgrade(db, oldVersion, newVersion)
        OrderTable.onUpgrade(db, oldVersion, newVersion)

        // The beacon table is no longer used from version 5 on
        if (oldVersion != newVersion) {
            // The beacon drop runs only when the old version is exactly 4: an upgrade from 4 to 7
            // drops it, while an upgrade from 3 to 7 leaves it in place.
            if (oldVersion == 4 && newVersion >= 5) {
                db.execSQL("DROP TABLE IF EXISTS beacon")
            }
        }
    }

    fun getOrderWithId(id: Long): Order? {
        val order = orderTable.getOrderWithId(id)
        if (order != null) {
            // Orders hold only a locationId, so the matching location is read and attached here
            // before the order is returned.
            order.location = locationTable.getLocationWithId(order.locationId)
        }
        return order
    }

    val allSubmittedOrders: List<Order>
        get() {
            val allOrders = orderTable.getAllSubmitted()
            for (order in allOrders) {
                order.location = locationTable.getLocationWithId(order.locationId)
            }
            return allOrders
        }

    fun updateOrder(order: Order) {
        orderTable.insertOrUpdate(order)
    }

    fun replaceOrder(order: Order, location: EvretroLocation): Boolean {
        val db = writableDatabase
        // If either write throws an SQLiteException, setTransactionSuccessful is skipped, so
        // endTransaction rolls back both writes and the method returns false.
        db.beginTransaction()
        return try {
            orderTable.insertOrReplace(order)
            locationTable.insertOrUpdate(location)
            db.setTransactionSuccessful()
            true
        } catch (e: SQLiteException) {
            false
        } finally {
            db.endTransaction()
        }
    }

    fun deleteOrder(order: Order): Boolean {
        val db = writableDatabase
        db.beginTransaction()
        return try {
            orderTable.delete(order)
            db.setTransactionSuccessful()
            true
        } catch (e: SQLiteException) {
            false
        } finally {
            db.endTransaction()
        }
    }

    val allLocations: List<EvretroLocation>
        get() = locationTable.allLocations

    fun getAllFavoriteLocations(): List<EvretroLocation> {
        return locationTable.getAllFavoriteLocations()
    }

    fun updateLocation(location: EvretroLocation): Long {
        return locationTable.insertOrUpdate(location)
    }

    fun deleteFavoriteLocation(location: EvretroLocation): Boolean {
        val db = writableDatabase
        db.beginTransaction()
        return try {
            locationTable.delete(location)
            db.setTransactionSuccessful()
            true
        } catch (e: SQLiteException) {
            false
        } finally {
            db.endTransaction()
        }
    }

    fun deleteAllFavoriteLocations(): Boolean {
        // Stops at the first failed delete
        for (favorite in getAllFavoriteLocations()) {
            if (!deleteFavoriteLocation(favorite)) {
                return false
            }
        }
        return true
    }

    companion object {
        private const val DATABASE_NAME = "evretro.sqlite"
        /**
         * Raising this number makes the helper call onUpgrade with the stored version and this one
         * the next time the database opens.
         */
        const val DATABASE_VERSION = 7
    }
}
