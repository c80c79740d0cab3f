package com.ixtaren.pilgrim

import com.ixtaren.api.FoursquareLocation
import com.ixtaren.api.types.geofence.GeofenceEvent

/**
 * The device's location and the geofences it lies inside.
 */
class CurrentLocation(
    val location: FoursquareLocation,
    val matchedGeofences: List<GeofenceEvent>
)
