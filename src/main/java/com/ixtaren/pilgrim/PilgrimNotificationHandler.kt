package com.ixtaren.pilgrim

import android.content.Context
import com.ixtaren.api.types.geofence.GeofenceEvent

/**
 * Receives the geofence events the SDK finds while it runs.
 */
abstract class PilgrimNotificationHandler {
    abstract fun handleGeofenceEvent(context: Context, event: GeofenceEvent)
}
