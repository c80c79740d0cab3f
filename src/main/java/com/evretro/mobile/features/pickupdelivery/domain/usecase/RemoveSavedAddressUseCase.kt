/*
 * Declares the use case that removes a saved delivery address and reports a list of delivery
 * addresses to a lambda as a DeliveryCallbackState.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.evretro.mobile.features.pickupdelivery.domain.model.DeliveryCallbackState
import com.evretro.mobile.model.location.DeliveryAddress
import java.util.ArrayList

interface RemoveSavedAddressUseCase {
    operator fun invoke(deliveryAddress: DeliveryAddress,
               callbackState: (DeliveryCallbackState<ArrayList<DeliveryAddress>>) -> Unit)
}
