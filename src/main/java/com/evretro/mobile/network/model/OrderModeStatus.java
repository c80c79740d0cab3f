/*
 * The live state of one order mode (dine-in, drive-thru, curbside, ...) at a location, as the
 * location status call reports it and as the order_mode_status table keeps it. Written in Java so
 * that Kotlin callers can read the flags both as properties (isActive) and as calls (isActive()).
 */
package com.evretro.mobile.network.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * Room stores each field under its ColumnInfo name and Gson reads it from its SerializedName key.
 * The two sets of names are kept separately and do not always match. The table holds one row per
 * order mode, keyed by orderMode. Every flag is a primitive boolean, so a flag missing from the
 * reply reads as false.
 */
@Entity(tableName = "order_mode_status")
public class OrderModeStatus {

    @ColumnInfo(name = "is_active")
    @SerializedName("isActive")
    private boolean isActive;

    @ColumnInfo(name = "is_starting_soon")
    @SerializedName("isStartingSoon")
    private boolean isStartingSoon;

    /**
     * The JSON key is spelled isStopingSoon while the column is is_stopping_soon. The annotation
     * must keep the reply's spelling exactly, or this flag reads false for every reply.
     */
    @ColumnInfo(name = "is_stopping_soon")
    @SerializedName("isStopingSoon")
    private boolean isStopingSoon;

    /**
     * is_clossing_soon is the stored column name. Changing it alters the table schema, so existing
     * installs would need a Room migration.
     */
    @ColumnInfo(name = "is_clossing_soon")
    @SerializedName("isClosingSoon")
    private boolean isClosingSoon;

    @ColumnInfo(name = "supported")
    @SerializedName("supported")
    private boolean supported;

    /**
     * The primary key, so the table has one row per mode. It starts as an empty string so it meets
     * NonNull even when the reply or a caller never sets it.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "order_mode")
    @SerializedName("orderMode")
    private String orderMode = "";

    /**
     * Gson builds instances through this constructor and then fills the fields from the JSON,
     * leaving absent flags false and orderMode empty.
     */
    public OrderModeStatus() {
    }

    public OrderModeStatus(boolean isActive, boolean isStartingSoon, boolean isStopingSoon,
                           boolean isClosingSoon, boolean supported, @NonNull String orderMode) {
        this.isActive = isActive;
        this.isStartingSoon = isStartingSoon;
        this.isStopingSoon = isStopingSoon;
        this.isClosingSoon = isClosingSoon;
        this.supported = supported;
        this.orderMode = orderMode;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isStartingSoon() {
        return isStartingSoon;
    }

    public void setStartingSoon(boolean startingSoon) {
        isStartingSoon = startingSoon;
    }

    public boolean isStopingSoon() {
        return isStopingSoon;
    }

    public void setStopingSoon(boolean stopingSoon) {
        isStopingSoon = stopingSoon;
    }

    public boolean isClosingSoon() {
        return isClosingSoon;
    }

    public void setClosingSoon(boolean closingSoon) {
        isClosingSoon = closingSoon;
    }

    /**
     * Named getSupported rather than isSupported, so Kotlin reads it as the property supported.
     */
    public boolean getSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    @NonNull
    public String getOrderMode() {
        return orderMode;
    }

    public void setOrderMode(@NonNull String orderMode) {
        this.orderMode = orderMode;
    }
}
