/*
 * Declares how the saved delivery addresses are loaded and delivered as a List through the
 * callback.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.evretro.mobile.features.pickupdelivery.domain.model.DeliveryCallbackState
import com.evretro.mobile.model.location.DeliveryAddress

interface SavedDeliveryAddressUseCase {
    operator fun invoke(callbackState: ((DeliveryCallbackState<List<DeliveryAddress>>) -> Unit))
}
