/*
 * Updates a location's favorite flag by passing the location and flag to LocationRepository with a
 * listener. That listener maps the responseless success to CompletionSuccess and any failure to
 * CompletionFailure for the caller's lambda.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.features.pickupdelivery.domain.model.FavoriteLocationCallbackState
import com.evretro.mobile.features.pickupdelivery.domain.repository.LocationRepository
import com.evretro.mobile.network.model.EvretroError
import com.evretro.mobile.presentation.model.EvretroLocation

class FavoriteLocationUseCaseImpl(
    private val locationRepository: LocationRepository
): FavoriteLocationUseCase {

    override fun invoke(location: EvretroLocation,
                        isFavorite: Boolean,
                        callbackState: (FavoriteLocationCallbackState) -> Unit) =
        locationRepository.updateFavoriteLocation(location, isFavorite, getFavoriteCallback(callbackState))

    private fun getFavoriteCallback(callbackState: (FavoriteLocationCallbackState) -> Unit) =
        object: CoreBaseResponselessListener {

            override fun onCompletionSuccess() =
                callbackState(FavoriteLocationCallbackState.CompletionSuccess)

            // A null failure message is turned into an empty string before wrapping, so the
            // EvretroError passed on never holds null.
            override fun onCompletionFailure(failureMessage: String?) =
                callbackState(FavoriteLocationCallbackState.CompletionFailure(EvretroError(message = failureMessage.orEmpty())))
        }
}
