/*
 * Saves a delivery address through DeliveryRepository and reports back through the caller's
 * callback. invoke passes the address along with a CoreBaseDisposableResponseListener built by
 * buildSaveDeliveryAddressCallback. On success the listener forwards the DeliveryAddress that the
 * repository hands back, not the argument, wrapped in CompletionSuccess. On failure it sends a
 * CompletionFailure.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.features.pickupdelivery.domain.model.DeliveryCallbackState
import com.evretro.mobile.features.pickupdelivery.domain.repository.DeliveryRepository
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.network.model.EvretroError
import io.reactivex.disposables.Disposable

class SaveDeliveryAddressUseCaseImpl(private val deliveryRepository: DeliveryRepository) :
    SaveDeliveryAddressUseCase {
    /**
     * This returns right after delegating, so callers must wait for callbackState to learn whether
     * the save worked.
     */
    override operator fun invoke(
        deliveryAddress: DeliveryAddress,
        callbackState: ((DeliveryCallbackState<DeliveryAddress>) -> Unit)
    ) = deliveryRepository.saveDeliveryAddress(
        deliveryAddress,
        buildSaveDeliveryAddressCallback(callbackState)
    )


    private fun buildSaveDeliveryAddressCallback(callbackState: ((DeliveryCallbackState<DeliveryAddress>) -> Unit)): CoreBaseDisposableResponseListener<DeliveryAddress> {
        return object : CoreBaseDisposableResponseListener<DeliveryAddress> {
            override fun onSubscribe(disposable: Disposable?) {}

            override fun onCompletionSuccess(response: DeliveryAddress) {
                callbackState.invoke(DeliveryCallbackState.CompletionSuccess(response))
            }

            /**
             * A null message is turned into an empty string, so EvretroError never receives null.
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
