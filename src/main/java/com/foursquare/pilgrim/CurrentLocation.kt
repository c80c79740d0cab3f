package com.foursquare.pilgrim

import com.foursquare.api.FoursquareLocation
import com.foursquare.api.types.geofence.GeofenceEvent

/**
 * The device's location and the geofences it lies inside.
 */
class CurrentLocation(
    val location: FoursquareLocation,
    val matchedGeofences: List<GeofenceEvent>
)
