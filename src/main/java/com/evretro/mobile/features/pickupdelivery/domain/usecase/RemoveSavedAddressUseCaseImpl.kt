/*
 * Removes one saved delivery address through DeliveryRepository and reports the outcome to the
 * caller's callback as a DeliveryCallbackState. invoke hands the repository the address together
 * with a listener built by buildRemoveSavedAddressCallback. That listener turns a success into
 * CompletionSuccess carrying the address list the repository returns, and a failure message into
 * CompletionFailure wrapping a EvretroError.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.features.pickupdelivery.domain.model.DeliveryCallbackState
import com.evretro.mobile.features.pickupdelivery.domain.repository.DeliveryRepository
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.network.model.EvretroError
import io.reactivex.disposables.Disposable
import java.util.ArrayList

class RemoveSavedAddressUseCaseImpl(private val deliveryRepository: DeliveryRepository) :
    RemoveSavedAddressUseCase {
    /**
     * Nothing useful is returned here; callbackState receives the result only when the repository
     * calls the listener's success or failure method.
     */
    override operator fun invoke(
        deliveryAddress: DeliveryAddress,
        callbackState: ((DeliveryCallbackState<ArrayList<DeliveryAddress>>) -> Unit)
    ) =
        deliveryRepository.removeSavedAddress(deliveryAddress, buildRemoveSavedAddressCallback(callbackState))

    private fun buildRemoveSavedAddressCallback(callbackState: ((DeliveryCallbackState<ArrayList<DeliveryAddress>>) -> Unit)): CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>> {
        return object : CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>> {
            override fun onSubscribe(disposable: Disposable?) {}

            override fun onCompletionSuccess(response: ArrayList<DeliveryAddress>) {
                callbackState.invoke(DeliveryCallbackState.CompletionSuccess(response))
            }

            /**
             * orEmpty turns a null failure message into an empty one, so the EvretroError always
             * receives a non-null message.
             */
            override fun onCompletionFailure(failureMessage: String?) {
                callbackState.invoke(
                    DeliveryCallbackState.CompletionFailure(
                        EvretroError(message = failureMessage.orEmpty())
                    )
                )
            }
        }
    }
}
