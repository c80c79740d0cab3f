/*
 * All three requests take the same LocationManager path, so the low-power request works exactly
 * like the normal one.
 */
package com.foursquare.internal.location

import android.content.Context
import com.foursquare.api.FoursquareLocation

/**
 * Location through the platform LocationManager, for devices and hosts without the fused provider.
 */
internal class PlatformLocationProvider : BaseLocationProvider() {

    override fun getCurrentLocation(context: Context): FoursquareLocation = getPlatformLocationOrThrow(context)

    override fun getCurrentLocationLowPower(context: Context): FoursquareLocation = getPlatformLocationOrThrow(context)

    /**
     * Any failure, such as no enabled provider or the 30-second wait running out, becomes null
     * instead of an exception.
     */
    override fun getLastKnownLocation(context: Context): FoursquareLocation? =
        try {
            getPlatformLocationOrThrow(context)
        } catch (e: Exception) {
            null
        }
}
