/*
 * Implements `LocationDataSource` over two collaborators: location search goes to `LocationCore`,
 * while favourite reads and writes go to `PreferenceCore`. Calls are forwarded with their
 * arguments and listeners unchanged, and the only logic is choosing save or delete for a
 * favourite.
 */
package com.evretro.mobile.features.pickupdelivery.data.datasource

import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.location.LocationCore
import com.evretro.mobile.model.requests.location.LocationQueryWrapper
import com.evretro.mobile.presentation.model.EvretroLocation

class LocationDataSourceImpl(private val locationCore: LocationCore,
                             private val preferenceCore: PreferenceCore)
    : LocationDataSource {

    override fun loadLocations(locationQueryWrapper: LocationQueryWrapper, listener: LocationCore.LocationCoreResponseListener) {
        locationCore.loadEvretroLocations(locationQueryWrapper, listener)
    }

    override fun loadFavoriteLocations(isLocationEnabled: Boolean, callback: PreferenceCore.FavoriteLocationResponseCallback) {
        preferenceCore.getFavoriteLocations(isLocationEnabled, callback)
    }

    /**
     * `isFavorite` true calls `saveFavoriteLocation` and false calls `deleteFavoriteLocation`;
     * exactly one of them runs per call, with the same location and listener, so marking a
     * location true is a save and marking it false is a delete.
     */
    override fun updateFavoriteLocation(location: EvretroLocation, isFavorite: Boolean, listener: CoreBaseResponselessListener) {
        if (isFavorite) {
            preferenceCore.saveFavoriteLocation(location, listener)
        } else {
            preferenceCore.deleteFavoriteLocation(location, listener)
        }
    }
}
