/*
 * Declares how a Places SDK Place is turned into a DeliveryAddress, with the outcome delivered
 * through a callback rather than returned.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.google.android.libraries.places.api.model.Place
import com.evretro.mobile.features.pickupdelivery.domain.model.DeliveryCallbackState
import com.evretro.mobile.model.location.DeliveryAddress

interface RetrieveDeliveryAddressFromPlaceUseCase {
    operator fun invoke(place: Place, callbackState: ((DeliveryCallbackState<DeliveryAddress>) -> Unit))
}
