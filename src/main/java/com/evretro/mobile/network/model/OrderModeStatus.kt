/*
 * The live state of one order mode (dine-in, drive-thru, curbside, ...) at a location, as the
 * location status call reports it and as the order_mode_status table keeps it.
 */
package com.evretro.mobile.network.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "order_mode_status")
data class OrderModeStatus(
    @ColumnInfo(name = "is_active")
    @SerializedName("isActive")
    var isActive: Boolean = false,

    @ColumnInfo(name = "is_starting_soon")
    @SerializedName("isStartingSoon")
    var isStartingSoon: Boolean = false,

    @ColumnInfo(name = "is_stopping_soon")
    @SerializedName("isStopingSoon")
    var isStopingSoon: Boolean = false,

    @ColumnInfo(name = "is_clossing_soon")
    @SerializedName("isClosingSoon")
    var isClosingSoon: Boolean = false,

    @ColumnInfo(name = "supported")
    @SerializedName("supported")
    var supported: Boolean = false,

    @PrimaryKey
    @ColumnInfo(name = "order_mode")
    @SerializedName("orderMode")
    var orderMode: String = ""
)
