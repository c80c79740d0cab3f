/*
 * Declares the use case that checks delivery availability for an address and reports the outcome
 * to a lambda as a DeliveryAvailableStatusCallbackState.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.evretro.mobile.features.pickupdelivery.domain.model.DeliveryAvailableStatusCallbackState
import com.evretro.mobile.model.location.DeliveryAddress

interface DeliveryAvailableStatusUseCase {
    operator fun invoke(
        deliveryAddress: DeliveryAddress,
        callbackState: (DeliveryAvailableStatusCallbackState) -> Unit
    )
}
