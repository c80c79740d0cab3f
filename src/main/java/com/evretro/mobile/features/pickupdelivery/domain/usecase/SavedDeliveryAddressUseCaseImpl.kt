/*
 * Loads the saved delivery addresses from DeliveryRepository and passes them to the caller's
 * callback. invoke hands the repository a listener from buildSaveDeliveryAddressCallback. The
 * repository side works with an ArrayList while callers see a read-only List, so the listener
 * widens the type when it wraps the response in CompletionSuccess. Failures become
 * CompletionFailure.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.features.pickupdelivery.domain.model.DeliveryCallbackState
import com.evretro.mobile.features.pickupdelivery.domain.repository.DeliveryRepository
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.network.model.EvretroError
import io.reactivex.disposables.Disposable
import java.util.ArrayList

class SavedDeliveryAddressUseCaseImpl(private val deliveryRepository: DeliveryRepository):
    SavedDeliveryAddressUseCase {

    override operator fun invoke(callbackState: ((DeliveryCallbackState<List<DeliveryAddress>>) -> Unit)) =
        deliveryRepository.loadSavedDeliveryAddress(buildSaveDeliveryAddressCallback(callbackState))


    private fun buildSaveDeliveryAddressCallback(callbackState: ((DeliveryCallbackState<List<DeliveryAddress>>) -> Unit)): CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>> {
        return object : CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>> {
            override fun onSubscribe(disposable: Disposable?) {}

            /**
             * The ArrayList is passed on as the List that the callback expects. An empty list
             * still counts as a success, not as a failure.
             */
            override fun onCompletionSuccess(response: ArrayList<DeliveryAddress>) {
                callbackState.invoke(DeliveryCallbackState.CompletionSuccess(response))
            }

            /**
             * orEmpty maps a null failure message to an empty one before it is wrapped in
             * EvretroError.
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
