package com.evretro.mobile.presentation.fragment

import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.model.location.DeliveryAddress
import io.reactivex.disposables.Disposable

/**
 * Answer of removing a saved delivery address: the view model's list becomes the list the service
 * returns (or, without one, the current list less the removed address) and the caller is told.
 */
class RemoveFavouriteDisposableListener(
    private val listener: CoreBaseResponselessListener,
    private val deliveryAddress: DeliveryAddress,
    private val viewModel: MyDeliveryAddressesDialogViewModel
) : CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>> {

    override fun onSubscribe(d: Disposable) {
        // The removal runs to its end; the caller waits for its answer.
    }

    override fun onCompletionSuccess(response: ArrayList<DeliveryAddress>?) {
        viewModel.deliveryAddress.postValue(
            response ?: viewModel.deliveryAddress.value.orEmpty().filter { it != deliveryAddress }
        )
        listener.onCompletionSuccess()
    }

    override fun onCompletionFailure(failureMessage: String?) {
        listener.onCompletionFailure(failureMessage)
    }
}
