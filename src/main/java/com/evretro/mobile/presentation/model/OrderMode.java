/*
 * Holds a numeric order-mode id and a display name. Equality, hashing and ordering all use the id
 * alone, so two modes with the same id but different names are equal and sort together.
 */
package com.evretro.mobile.presentation.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

public class OrderMode implements Serializable, Comparable<OrderMode> {
    /**
     * -1 marks an id that was never set; it lies outside the 0 to 3 range of the constants below.
     */
    private int mId = -1;
    private String mName;

    public static final int DRIVE_THRU_ID = 0;
    public static final int DINE_IN_ID = 1;
    public static final int CARRY_OUT_ID = 2;
    public static final int DELIVERY_ID = 3;

    public OrderMode() {
    }


    /**
     * Integer.parseInt throws NumberFormatException when the id text is null or is not a decimal
     * integer, such as "abc".
     */
    public OrderMode(final String _id, final String _name) {
        this.mId = Integer.parseInt(_id);
        this.mName = _name;
    }


    public int getId() {
        return mId;
    }


    public void setId(final int _id) {
        this.mId = _id;
    }


    public String getName() {
        return mName;
    }


    public void setName(final String _name) {
        this.mName = _name;
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof OrderMode) {
            OrderMode other = (OrderMode) o;
            return mId == other.mId;
        }
        return false;
    }


    // Equality depends on the id only, so the hash must too.
    @Override
    public int hashCode() {
        return Objects.hash(mId);
    }

    /**
     * Sorts by ascending id, so DRIVE_THRU_ID (0) comes before DELIVERY_ID (3).
     */
    @Override
    public int compareTo(@NonNull OrderMode another) {
        return Integer.compare(mId, another.mId);
    }
}
