/*
 * Declares the use case that marks a location as a favorite or not and reports success or failure
 * to a lambda as a FavoriteLocationCallbackState.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.evretro.mobile.features.pickupdelivery.domain.model.FavoriteLocationCallbackState
import com.evretro.mobile.presentation.model.EvretroLocation

interface FavoriteLocationUseCase {
    operator fun invoke(location: EvretroLocation,
                        isFavorite: Boolean,
                        callbackState: (FavoriteLocationCallbackState) -> Unit)
}
