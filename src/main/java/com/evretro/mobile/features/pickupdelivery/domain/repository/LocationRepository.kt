/*
 * Declares the location operations a data source must provide: marking a location as a favorite or
 * not, loading favorites, and loading locations for a query. Results arrive only through the
 * listener or callback argument.
 */
package com.evretro.mobile.features.pickupdelivery.domain.repository

import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.location.LocationCore
import com.evretro.mobile.model.requests.location.LocationQueryWrapper
import com.evretro.mobile.presentation.model.EvretroLocation

interface LocationRepository {
    fun updateFavoriteLocation(
        location: EvretroLocation,
        isFavorite: Boolean,
        listener: CoreBaseResponselessListener
    )
    fun loadFavoriteLocations(isLocationEnabled: Boolean, callback: PreferenceCore.FavoriteLocationResponseCallback)
    fun loadLocations(locationQueryWrapper: LocationQueryWrapper, listener: LocationCore.LocationCoreResponseListener)
}
