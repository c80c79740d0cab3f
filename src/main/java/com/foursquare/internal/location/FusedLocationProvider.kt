/*
 * Answers location queries through the Google Play services fused location client. Both
 * current-location calls go through requestCurrentLocation, which flushes batched fixes, builds a
 * single-update request at the chosen priority and passes registration and removal callbacks to
 * the inherited getLocationOrThrow. getLastKnownLocation instead awaits the client's cached
 * location, and returns null after logging when that result is not ok.
 */
package com.foursquare.internal.location

import android.annotation.SuppressLint
import android.content.Context
import com.foursquare.api.FoursquareLocation
import com.foursquare.api.types.LocationPriority
import com.foursquare.internal.logging.PilgrimLogger
import com.foursquare.internal.pilgrim.PilgrimSettings
import com.foursquare.internal.util.AndroidUtil
import com.foursquare.internal.util.await
import com.foursquare.pilgrim.LogLevel
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices

/**
 * Lint's permission check is suppressed here, so callers must already hold location permission
 * before any request is made.
 */
@SuppressLint("MissingPermission")
internal class FusedLocationProvider(
    applicationContext: Context,
    val settings: PilgrimSettings?,
    val logger: PilgrimLogger
) : BaseLocationProvider() {

    private val fusedClient = LocationServices.getFusedLocationProviderClient(applicationContext)

    override fun getCurrentLocation(
        context: Context,
    ): FoursquareLocation {
        // Falls back to BALANCED when settings or its stopDetect block is null.
        return requestCurrentLocation(context, settings?.stopDetect?.locationPriority ?: LocationPriority.BALANCED)
    }

    override fun getCurrentLocationLowPower(
        context: Context,
    ): FoursquareLocation {
        return requestCurrentLocation(context, LocationPriority.LOW_POWER)
    }

    override fun getLastKnownLocation(context: Context): FoursquareLocation? {
        val location = fusedClient.lastLocation.await()
        return if (location.isOk) {
            FoursquareLocation(location.result)
        } else {
            logger.addInternalLogNote(
                LogLevel.ERROR,
                "Exception fetching single location",
                location.err
            )
            null
        }
    }

    private fun requestCurrentLocation(
        context: Context,
        locationPriority: LocationPriority,
    ): FoursquareLocation {
        // error() throws IllegalStateException, rejecting main-thread calls because the awaits
        // below wait on Play services tasks.
        if (AndroidUtil.onMainThread()) {
            error("Cannot request location on the main thread")
        }

        // flush any batched locations first
        fusedClient.flushLocations().await()

        // One update is requested, so the client delivers a single fix for this call.
        val request = LocationRequest.create()
            .setNumUpdates(1)
            .setPriority(locationPriority.systemValue)
        request.numUpdates

        // keep the listener so it can be removed again afterwards
        var locationListener: LatchedLocationListener? = null
        // The listener is kept in a local so that unregister removes the same instance; if
        // registration never ran, unregister does nothing.
        return getLocationOrThrow(context,
            requestCurrentLocation = { future, looper ->
                locationListener = LatchedLocationListener(future)
                fusedClient.requestLocationUpdates(request, locationListener!!, looper)
                    .addOnCanceledListener {
                        logger.addInternalLogNote(LogLevel.DEBUG, "Cancelled fetching single location")
                        // Cancelling the future lets whatever waits on it see a cancellation
                        // instead of a location.
                        future.cancel(true)
                    }
                    .addOnFailureListener { e ->
                        logger.addInternalLogNote(LogLevel.ERROR, "Exception fetching single location", e)
                        future.cancel(true)
                    }.await()
            },
            unregister = {
                locationListener?.let { fusedClient.removeLocationUpdates(it).await() }
            }
        )
    }
}
