/*
 * Loads favorite locations by passing the location-enabled flag to LocationRepository with a
 * callback. That callback turns the preference result into a LocationCallbackState for the
 * caller's lambda.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.features.pickupdelivery.domain.model.LocationCallbackState
import com.evretro.mobile.features.pickupdelivery.domain.repository.LocationRepository
import com.evretro.mobile.presentation.model.EvretroLocation

class LoadFavoriteLocationsUseCaseImpl(
    private val locationRepository: LocationRepository
): LoadFavoriteLocationsUseCase {

    override fun invoke(isLocationEnabled: Boolean,
                        callbackState: (LocationCallbackState) -> Unit) =
        locationRepository.loadFavoriteLocations(isLocationEnabled,
            getFavoriteLocationsCallback(callbackState))

    private fun getFavoriteLocationsCallback(callbackState: (LocationCallbackState) -> Unit) =
        object: PreferenceCore.FavoriteLocationResponseCallback {

            // A null or empty response becomes CompletionSuccess with a new empty list, so the
            // caller never receives null. A non-empty EvretroLocationList is passed on as is.
            override fun onCompletionSuccess(response: EvretroLocation.EvretroLocationList?) {
                if (response.isNullOrEmpty()) callbackState(LocationCallbackState.CompletionSuccess(arrayListOf()))
                else callbackState(LocationCallbackState.CompletionSuccess(response))
            }

            // Null failure messages become empty strings.
            override fun onCompletionFailure(failureMessage: String?) =
                callbackState(LocationCallbackState.CompletionFailure(failureMessage.orEmpty()))
        }
}
