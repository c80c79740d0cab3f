package com.foursquare.internal.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.HandlerThread
import android.os.Looper
import com.foursquare.api.FoursquareLocation
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * A source of single device locations. getLocationOrThrow runs one request on a looper thread of
 * its own and waits for its answer.
 */
internal abstract class BaseLocationProvider {

    abstract fun getCurrentLocation(context: Context): FoursquareLocation

    abstract fun getCurrentLocationLowPower(context: Context): FoursquareLocation

    abstract fun getLastKnownLocation(context: Context): FoursquareLocation?

    /**
     * Starts the request with a future and a looper for its callbacks, waits up to the timeout for
     * the future, then unregisters. A cancelled, failed or late request throws.
     */
    protected fun getLocationOrThrow(
        context: Context,
        requestCurrentLocation: (CompletableFuture<FoursquareLocation>, Looper) -> Unit,
        unregister: () -> Unit
    ): FoursquareLocation {
        val thread = HandlerThread("pilgrim-location")
        thread.start()
        val future = CompletableFuture<FoursquareLocation>()
        try {
            requestCurrentLocation(future, thread.looper)
            return future.get(LOCATION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        } finally {
            try {
                unregister()
            } finally {
                thread.quitSafely()
            }
        }
    }

    /**
     * The same request through the platform LocationManager: the newest last-known fix of the
     * enabled providers, else one fresh update from the first enabled provider that is not passive.
     */
    @SuppressLint("MissingPermission")
    protected fun getPlatformLocationOrThrow(context: Context): FoursquareLocation {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = manager.getProviders(true)
        if (providers.isEmpty()) {
            error("No location provider is enabled")
        }
        var best: Location? = null
        for (provider in providers) {
            val last = manager.getLastKnownLocation(provider) ?: continue
            if (best == null || last.time > best.time) {
                best = last
            }
        }
        if (best != null) {
            return FoursquareLocation(best)
        }
        var listener: LocationListener? = null
        return getLocationOrThrow(context,
            requestCurrentLocation = { future, looper ->
                listener = LocationListener { location -> future.complete(FoursquareLocation(location)) }
                manager.requestLocationUpdates(
                    providers.firstOrNull { it != LocationManager.PASSIVE_PROVIDER } ?: providers[0],
                    0L, 0f, listener!!, looper
                )
            },
            unregister = {
                listener?.let { manager.removeUpdates(it) }
            }
        )
    }

    companion object {
        private const val LOCATION_TIMEOUT_SECONDS = 30L
    }
}
