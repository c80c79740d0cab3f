package com.evretro.mobile.presentation.fragment

import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.util.AlertUtil
import io.reactivex.disposables.Disposable

/**
 * Answer of saving an address from the save-address dialog: the progress shown by the dialog is
 * dismissed; on success the stored address goes to the dialog's listener with the chosen label
 * index and the dialog closes, on failure the message is shown in an error dialog.
 */
open class SaveAddressResponseListener(private val fragment: SaveAddressDialogFragment) :
    CoreBaseDisposableResponseListener<DeliveryAddress> {

    override fun onSubscribe(d: Disposable) {
        // The request runs to its end; the dialog closes only when it answers.
    }

    override fun onCompletionSuccess(response: DeliveryAddress?) {
        (fragment.activityContext as? EvretroActivity)?.dismissProgressDialog()
        (response ?: fragment.deliveryAddress)?.let {
            fragment.listener?.onItemSelect(fragment.selectedAddressType, it)
        }
        if (fragment.isAdded) {
            fragment.dismissAllowingStateLoss()
        }
    }

    override fun onCompletionFailure(failureMessage: String?) {
        (fragment.activityContext as? EvretroActivity)?.dismissProgressDialog()
        fragment.activityContext?.let { AlertUtil.errorDialog(it, failureMessage).show() }
    }
}
