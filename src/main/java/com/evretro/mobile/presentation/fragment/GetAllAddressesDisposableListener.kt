package com.evretro.mobile.presentation.fragment

import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.model.location.DeliveryAddress
import io.reactivex.disposables.Disposable

/**
 * Answer of loading the account's saved delivery addresses: the list goes to the view model's
 * LiveData and the caller, when there is one, is told.
 */
class GetAllAddressesDisposableListener(
    private val listener: CoreBaseResponselessListener?,
    private val viewModel: MyDeliveryAddressesDialogViewModel
) : CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>> {

    override fun onSubscribe(d: Disposable) {
        // The load runs to its end; the list arrives through onCompletionSuccess.
    }

    override fun onCompletionSuccess(response: ArrayList<DeliveryAddress>?) {
        viewModel.deliveryAddress.postValue(response ?: ArrayList())
        listener?.onCompletionSuccess()
    }

    override fun onCompletionFailure(failureMessage: String?) {
        listener?.onCompletionFailure(failureMessage)
    }
}
