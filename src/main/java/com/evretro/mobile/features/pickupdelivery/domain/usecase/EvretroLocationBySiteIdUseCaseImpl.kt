/*
 * Looks up a EvretroLocation for a site id through DeliveryRepository and reports it to the
 * caller's callback. invoke forwards siteId unchanged and unchecked, together with a
 * CoreBaseDisposableResponseListener. A found location arrives as CompletionSuccess, and any
 * failure message arrives as CompletionFailure wrapping a EvretroError.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.features.pickupdelivery.domain.model.DeliveryCallbackState
import com.evretro.mobile.features.pickupdelivery.domain.repository.DeliveryRepository
import com.evretro.mobile.network.model.EvretroError
import com.evretro.mobile.presentation.model.EvretroLocation
import io.reactivex.disposables.Disposable

class EvretroLocationBySiteIdUseCaseImpl(private val deliveryRepository: DeliveryRepository) :
    EvretroLocationBySiteIdUseCase {
    /**
     * This delegates at once; the location reaches the caller only when the repository invokes the
     * listener.
     */
    override operator fun invoke(
        siteId: String,
        callbackState: ((DeliveryCallbackState<EvretroLocation>) -> Unit)
    ) =
        deliveryRepository.loadEvretroLocationBySiteId(siteId, buildEvretroLocationBySiteIdCallback(callbackState))

    private fun buildEvretroLocationBySiteIdCallback(callbackState: ((DeliveryCallbackState<EvretroLocation>) -> Unit)): CoreBaseDisposableResponseListener<EvretroLocation> {
        return object : CoreBaseDisposableResponseListener<EvretroLocation> {
            override fun onSubscribe(disposable: Disposable?) {}

            override fun onCompletionSuccess(response: EvretroLocation) {
                callbackState.invoke(DeliveryCallbackState.CompletionSuccess(response))
            }

            /**
             * A null failure message becomes an empty string, so the EvretroError message is never
             * null.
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
