/*
 * Checks whether delivery is available to an address. It passes the address to DeliveryRepository
 * together with a listener that turns each of the four listener callbacks into one
 * DeliveryAvailableStatusCallbackState case and hands that case to the caller's lambda. The use
 * case keeps no state of its own. Each call builds a fresh listener that captures only that call's
 * lambda.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.evretro.mobile.core.location.LocationCore
import com.evretro.mobile.features.pickupdelivery.domain.model.DeliveryAvailableStatusCallbackState
import com.evretro.mobile.features.pickupdelivery.domain.repository.DeliveryRepository
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.model.location.DeliveryEstimate
import com.evretro.mobile.network.model.EvretroError
import com.evretro.mobile.presentation.model.DeliveryAvailable

class DeliveryAvailableStatusUseCaseImpl(
    private val deliveryRepository: DeliveryRepository
): DeliveryAvailableStatusUseCase {

    override fun invoke(deliveryAddress: DeliveryAddress,
                        callbackState: (DeliveryAvailableStatusCallbackState) -> Unit) =
        deliveryRepository.getDeliveryAvailableStatus(deliveryAddress,
            buildDeliveryAvailableStatusCallback(callbackState))

    private fun buildDeliveryAvailableStatusCallback(callbackState: (DeliveryAvailableStatusCallbackState) -> Unit) =
        object: LocationCore.DeliveryEstimateResponseListener {

            override fun onCompletionSuccess(response: DeliveryEstimate) =
                callbackState(DeliveryAvailableStatusCallbackState.CompletionSuccess(response))

            // A null failure message becomes an empty string, so EvretroError always gets a
            // non-null message.
            override fun onCompletionFailure(failureMessage: String?) =
                callbackState(DeliveryAvailableStatusCallbackState.CompletionFailure(EvretroError(message = failureMessage.orEmpty())))

            override fun onDeliveryServiceResult(deliveryService: DeliveryAvailable) =
                callbackState(DeliveryAvailableStatusCallbackState.DeliveryServiceResult(deliveryService))

            // Closed hours is reported as its own object case, with no payload.
            override fun onDeliveryNotAvailableDueToClosedHours() =
                callbackState(DeliveryAvailableStatusCallbackState.DeliveryNotAvailableDueToClosedHours)
        }

}
