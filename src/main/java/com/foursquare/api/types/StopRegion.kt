package com.foursquare.api.types

/**
 * A circle around the place where the device stopped; radius in metres.
 */
data class StopRegion(
    val lat: Double,
    val lng: Double,
    val radius: Double
)
