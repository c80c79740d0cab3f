/*
 * Describes one recorded location point, mapped to JSON keys by Gson, with its accuracy, speed,
 * heading, time, wakeup source and authorization.
 */
package com.foursquare.internal.api.types

import com.google.gson.annotations.SerializedName

/**
 * Only timestamp has no default, so callers must supply it; heading is stored under the JSON key
 * "header".
 */
data class TrailLocation(
    @SerializedName("lat")
    val lat: Double = 0.0,
    @SerializedName("lng")
    val lng: Double = 0.0,
    @SerializedName("hacc")
    val hacc: Float = 0f,
    @SerializedName("speed")
    val speed: Float = 0f,
    @SerializedName("header")
    val heading: Float = 0f,
    @SerializedName("timestamp")
    val timestamp: Long,
    @SerializedName("source")
    val source: BackgroundWakeupSource = BackgroundWakeupSource.UNKNOWN,
    @SerializedName("locationAuth")
    val locationAuth: LocationAuthorization = LocationAuthorization.NOT_DETERMINED,
    @SerializedName("alt")
    val altitude: Double? = null
)
