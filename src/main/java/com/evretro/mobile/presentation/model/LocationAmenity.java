package com.evretro.mobile.presentation.model;

import android.content.Context;

/**
 * Amenities a location can offer. Each constant's label is the string resource of the same name
 * and its icon the drawable resource of the same name.
 */
public enum LocationAmenity {
    has_mobile_order,
    has_mobile_pay,
    has_breakfast,
    has_wifi,
    open_24_hours,
    open_late,
    has_coke_freestyle;

    public String getLabel(Context context) {
        return context.getString(context.getResources().getIdentifier(name(), "string", context.getPackageName()));
    }

    public int getIconResource(Context context) {
        return context.getResources().getIdentifier(name(), "drawable", context.getPackageName());
    }
}
