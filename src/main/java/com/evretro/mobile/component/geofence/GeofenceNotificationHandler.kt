/*
 * Receives the geofence events the location SDK reports and passes each, as a GeoFenceModel, to
 * a GeoFenceController for the provider registered last (the order status screen). One instance
 * per process.
 */
package com.evretro.mobile.component.geofence

import android.content.Context
import com.foursquare.api.types.geofence.GeofenceEvent
import com.foursquare.pilgrim.PilgrimNotificationHandler

class GeofenceNotificationHandler private constructor() : PilgrimNotificationHandler() {
    @Volatile
    private var geofenceProvider: GeofenceProviderCore? = null

    companion object {
        @Volatile
        private var instance: GeofenceNotificationHandler? = null

        @JvmStatic
        fun getInstance(): GeofenceNotificationHandler =
            instance ?: synchronized(this) {
                instance ?: GeofenceNotificationHandler().also { instance = it }
            }
    }

    fun registerCallback(provider: GeofenceProviderCore?) {
        geofenceProvider = provider
    }

    override fun handleGeofenceEvent(context: Context, event: GeofenceEvent) {
        val model = GeofenceManager.getInstance()?.createGeoFenceModelFromEvent(event) ?: return
        GeoFenceController(geofenceProvider).handleGeoFenceEvent(context, model)
    }
}
