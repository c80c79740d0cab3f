/*
 * Declares the location data contract: searching locations with a `LocationQueryWrapper`, reading
 * favourite locations, and marking one location as favourite or not, each result arriving through
 * the listener or callback given.
 */
package com.evretro.mobile.features.pickupdelivery.data.datasource

import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.location.LocationCore
import com.evretro.mobile.model.requests.location.LocationQueryWrapper
import com.evretro.mobile.presentation.model.EvretroLocation

interface LocationDataSource {
    fun loadLocations(locationQueryWrapper: LocationQueryWrapper, listener: LocationCore.LocationCoreResponseListener)
    fun loadFavoriteLocations(isLocationEnabled: Boolean, callback: PreferenceCore.FavoriteLocationResponseCallback)
    /**
     * A single Boolean picks between adding and removing the favourite, so one method covers both
     * directions.
     */
    fun updateFavoriteLocation(location: EvretroLocation, isFavorite: Boolean, listener: CoreBaseResponselessListener)
}
