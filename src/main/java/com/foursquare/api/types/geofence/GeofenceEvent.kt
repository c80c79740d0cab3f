package com.foursquare.api.types.geofence

/**
 * A geofence that the device's location fell inside: the geofence's id and name and the centre of
 * its area.
 */
data class GeofenceEvent(
    val id: String,
    val name: String,
    val lat: Double,
    val lng: Double
)
