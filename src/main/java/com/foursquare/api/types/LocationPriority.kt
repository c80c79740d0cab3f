package com.foursquare.api.types

import com.google.android.gms.location.LocationRequest

/**
 * How hard a single location request may work; systemValue is the matching LocationRequest
 * priority.
 */
enum class LocationPriority(val systemValue: Int) {
    BALANCED(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY),
    LOW_POWER(LocationRequest.PRIORITY_LOW_POWER)
}
