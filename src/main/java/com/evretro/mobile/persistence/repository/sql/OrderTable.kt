/*
 * The order table: one row per order, keyed by its order id, with its location id and status in
 * their own columns and the whole order as Gson JSON. The location itself lives in the location
 * table and is filled in by DatabaseHelper.
 */
package com.evretro.mobile.persistence.repository.sql

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.bag.Order
import com.google.gson.Gson

class OrderTable(db: SQLiteDatabase?) : DatabaseTable<Order>(db) {
    companion object {
        const val TABLE_NAME = "orders"
        const val COLUMN_ORDER_ID = "order_id"
        const val COLUMN_LOCATION_ID = "location_id"
        const val COLUMN_STATUS = "status"
        const val COLUMN_JSON = "json"

        fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COLUMN_ORDER_ID INTEGER PRIMARY KEY, " +
                    "$COLUMN_LOCATION_ID TEXT, $COLUMN_STATUS TEXT, $COLUMN_JSON TEXT)")
        }

        fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            if (oldVersion != newVersion) {
                db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
                onCreate(db)
            }
        }
    }

    override val tableName: String
        get() = TABLE_NAME

    override val allColumns: Array<out String>
        get() = arrayOf(COLUMN_ORDER_ID, COLUMN_LOCATION_ID, COLUMN_STATUS, COLUMN_JSON)

    override fun uniqueWhereClause(): String = "$COLUMN_ORDER_ID = ?"

    override fun uniqueWhereArgs(obj: Order): Array<String?> = arrayOf(obj.orderId.toString())

    override fun toContentValues(obj: Order): ContentValues = ContentValues().apply {
        put(COLUMN_ORDER_ID, obj.orderId)
        put(COLUMN_LOCATION_ID, obj.locationId)
        put(COLUMN_STATUS, obj.status?.toString())
        put(COLUMN_JSON, Gson().toJson(obj))
    }

    override fun fromCursor(cursor: Cursor): Order =
        Gson().fromJson(getStringOrDefault(cursor, COLUMN_JSON, "{}"), Order::class.java)

    fun getOrderWithId(id: Long): Order? =
        getAll("$COLUMN_ORDER_ID = ?", arrayOf(id.toString())).firstOrNull()

    /**
     * Orders in the SUBMIT or GO_MANUAL state.
     */
    fun getAllSubmitted(): List<Order> =
        getAll("$COLUMN_STATUS IN (?, ?)", arrayOf(OrderStatus.SUBMIT.toString(), OrderStatus.GO_MANUAL.toString()))
}
