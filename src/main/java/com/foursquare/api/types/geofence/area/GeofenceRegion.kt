package com.foursquare.api.types.geofence.area

/**
 * The region around the device inside which geofences are watched; a location at threshold
 * metres or more from its centre is near its edge.
 */
data class GeofenceRegion(
    val lat: Double,
    val lng: Double,
    val threshold: Double
)
