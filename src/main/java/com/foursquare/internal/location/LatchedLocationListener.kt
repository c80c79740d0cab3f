/*
 * Turns a fused-provider location callback into a single FoursquareLocation on a
 * CompletableFuture.
 */
package com.foursquare.internal.location

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.foursquare.api.FoursquareLocation
import java.util.concurrent.CompletableFuture

/**
 * Completes the future with the first location delivered to it.
 */
internal class LatchedLocationListener(
    private val future: CompletableFuture<FoursquareLocation>
) : LocationCallback() {

    override fun onLocationResult(locationResult: LocationResult) {
        // A result without a last location is skipped; once the future is completed, later calls
        // to complete leave it unchanged.
        val location = locationResult.lastLocation ?: return
        future.complete(FoursquareLocation(location))
    }
}
