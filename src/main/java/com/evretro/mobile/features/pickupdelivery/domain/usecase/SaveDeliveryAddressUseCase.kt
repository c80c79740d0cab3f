/*
 * Declares how a delivery address is saved, with the stored address or an error reported through
 * the callback.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.evretro.mobile.features.pickupdelivery.domain.model.DeliveryCallbackState
import com.evretro.mobile.model.location.DeliveryAddress

interface SaveDeliveryAddressUseCase {
    operator fun invoke(deliveryAddress: DeliveryAddress, callbackState: ((DeliveryCallbackState<DeliveryAddress>) -> Unit))
}
