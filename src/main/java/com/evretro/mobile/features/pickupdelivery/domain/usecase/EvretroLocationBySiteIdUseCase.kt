/*
 * Declares how a EvretroLocation is looked up by its site id, with the answer delivered through the
 * callback.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.evretro.mobile.features.pickupdelivery.domain.model.DeliveryCallbackState
import com.evretro.mobile.presentation.model.EvretroLocation

interface EvretroLocationBySiteIdUseCase {
    operator fun invoke(siteId: String, callbackState: ((DeliveryCallbackState<EvretroLocation>) -> Unit))
}
