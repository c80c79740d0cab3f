/*
 * Implements the domain `LocationRepository` by forwarding location search, favourite loading and
 * favourite updates to a `LocationDataSource` unchanged. It holds no state of its own; with
 * `LocationDataSourceImpl` behind it, searches reach `LocationCore` and favourites reach
 * `PreferenceCore`.
 */
package com.evretro.mobile.features.pickupdelivery.data.repository

import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.location.LocationCore
import com.evretro.mobile.features.pickupdelivery.data.datasource.LocationDataSource
import com.evretro.mobile.features.pickupdelivery.domain.repository.LocationRepository
import com.evretro.mobile.model.requests.location.LocationQueryWrapper
import com.evretro.mobile.presentation.model.EvretroLocation

class LocationRepositoryImpl(private val locationDataSource: LocationDataSource) : LocationRepository {

    override fun loadLocations(locationQueryWrapper: LocationQueryWrapper, listener: LocationCore.LocationCoreResponseListener) {
        locationDataSource.loadLocations(locationQueryWrapper, listener)
    }

    override fun loadFavoriteLocations(isLocationEnabled: Boolean, callback: PreferenceCore.FavoriteLocationResponseCallback) {
        locationDataSource.loadFavoriteLocations(isLocationEnabled, callback)
    }

    /**
     * The `isFavorite` flag is passed through as is; the choice between saving and deleting is
     * made in the data source, not here.
     */
    override fun updateFavoriteLocation(location: EvretroLocation, isFavorite: Boolean, listener: CoreBaseResponselessListener) {
        locationDataSource.updateFavoriteLocation(location, isFavorite, listener)
    }
}
