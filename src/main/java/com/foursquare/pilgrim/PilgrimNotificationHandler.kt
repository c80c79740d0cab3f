package com.foursquare.pilgrim

import android.content.Context
import com.foursquare.api.types.geofence.GeofenceEvent

/**
 * Receives the geofence events the SDK finds while it runs.
 */
abstract class PilgrimNotificationHandler {
    abstract fun handleGeofenceEvent(context: Context, event: GeofenceEvent)
}
