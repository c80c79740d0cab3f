package com.foursquare.api

import android.location.Location

/**
 * A device position as the location SDK uses it: coordinates, horizontal accuracy in metres and
 * the fix time in milliseconds.
 */
class FoursquareLocation @JvmOverloads constructor(
    val lat: Double,
    val lng: Double,
    val accuracy: Float = 0f,
    val time: Long = System.currentTimeMillis()
) {
    constructor(location: Location) : this(location.latitude, location.longitude, location.accuracy, location.time)

    override fun toString(): String = "FoursquareLocation(lat=$lat, lng=$lng, accuracy=$accuracy, time=$time)"
}
