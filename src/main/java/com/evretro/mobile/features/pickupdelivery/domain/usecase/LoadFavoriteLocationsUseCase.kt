/*
 * Declares the use case that loads favorite locations and reports the result as a
 * LocationCallbackState.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.evretro.mobile.features.pickupdelivery.domain.model.LocationCallbackState

interface LoadFavoriteLocationsUseCase {
    operator fun invoke(isLocationEnabled: Boolean,
                        callbackState: (LocationCallbackState) -> Unit)
}
