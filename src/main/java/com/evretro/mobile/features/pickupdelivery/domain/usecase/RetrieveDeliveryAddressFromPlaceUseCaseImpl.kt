/*
 * Converts a Google Places Place into a DeliveryAddress through DeliveryRepository and forwards
 * the outcome to the caller's callback. invoke passes the place and a plain
 * CoreBaseResponseListener to the repository. Unlike the disposable listeners used for the other
 * address calls, this one has no onSubscribe step, only success and failure, and each of these is
 * mapped to a DeliveryCallbackState.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.google.android.libraries.places.api.model.Place
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.features.pickupdelivery.domain.model.DeliveryCallbackState
import com.evretro.mobile.features.pickupdelivery.domain.repository.DeliveryRepository
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.network.model.EvretroError

class RetrieveDeliveryAddressFromPlaceUseCaseImpl(private val deliveryRepository: DeliveryRepository):
    RetrieveDeliveryAddressFromPlaceUseCase {
    override operator fun invoke(place: Place, callbackState: ((DeliveryCallbackState<DeliveryAddress>) -> Unit)) =
        deliveryRepository.retrieveDeliveryAddressFromPlace(place, buildRetrieveDeliveryAddressFromPlaceCallback(callbackState))

    private fun buildRetrieveDeliveryAddressFromPlaceCallback(callbackState: ((DeliveryCallbackState<DeliveryAddress>) -> Unit)): CoreBaseResponseListener<DeliveryAddress> {
        // onCompletionSuccess receives a nullable address, so CompletionSuccess(response) is typed
        // with a nullable argument. The unchecked cast relabels it as the non-null type that
        // callbackState expects, and generic erasure means no check happens at runtime.
        return object : CoreBaseResponseListener<DeliveryAddress> {
            // The response is passed on as received, even when it is null
            @Suppress("UNCHECKED_CAST")
            override fun onCompletionSuccess(response: DeliveryAddress?) =
                callbackState.invoke(DeliveryCallbackState.CompletionSuccess(response) as DeliveryCallbackState<DeliveryAddress>)

            /**
             * A null failure message becomes an empty string before it is wrapped in EvretroError.
             */
            override fun onCompletionFailure(failureMessage: String?) =
                callbackState.invoke(DeliveryCallbackState.CompletionFailure(
                    EvretroError(message = failureMessage.orEmpty()))
                )
        }
    }
}
