/*
 * Declares the use case that queries locations with a LocationQueryWrapper and reports the result
 * to a lambda as a LocationCallbackState.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.evretro.mobile.features.pickupdelivery.domain.model.LocationCallbackState
import com.evretro.mobile.model.requests.location.LocationQueryWrapper

interface LoadLocationUseCase {
    operator fun invoke(locationQueryWrapper: LocationQueryWrapper,
                        callbackState: (LocationCallbackState) -> Unit)
}
