/*
 * Outcome of a delivery availability check as four cases: a EvretroError, a DeliveryEstimate, a
 * DeliveryAvailable result, or a closed-hours case with no data. The closed-hours case is a
 * singleton object, so it compares by identity.
 */
package com.evretro.mobile.features.pickupdelivery.domain.model

import com.evretro.mobile.model.location.DeliveryEstimate
import com.evretro.mobile.network.model.EvretroError
import com.evretro.mobile.presentation.model.DeliveryAvailable

sealed class DeliveryAvailableStatusCallbackState {
    class CompletionFailure(val error: EvretroError) : DeliveryAvailableStatusCallbackState()
    class CompletionSuccess(val data: DeliveryEstimate) : DeliveryAvailableStatusCallbackState()
    class DeliveryServiceResult(val deliveryAvailable: DeliveryAvailable) : DeliveryAvailableStatusCallbackState()
    object DeliveryNotAvailableDueToClosedHours : DeliveryAvailableStatusCallbackState()
}
