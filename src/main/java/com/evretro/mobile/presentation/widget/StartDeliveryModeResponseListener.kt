package com.evretro.mobile.presentation.widget

import android.app.Activity
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.util.AlertUtil
import io.reactivex.disposables.Disposable

/**
 * Answer of storing the address the delivery order starts with: the progress shown before the
 * save is dismissed; the stored address (or, without one in the answer, the one sent) then starts
 * the delivery order, and a failure shows its message.
 */
internal class StartDeliveryModeResponseListener(
    private val fragment: DeliveryAvailableFragment,
    private val activity: Activity?
) : CoreBaseDisposableResponseListener<DeliveryAddress> {

    override fun onSubscribe(d: Disposable) {
        // The save runs to its end; the order starts only when it answers.
    }

    override fun onCompletionSuccess(response: DeliveryAddress?) {
        (activity as? EvretroActivity)?.dismissProgressDialog()
        val savedAddress = response ?: fragment.mDeliveryAddress
        fragment.mDeliveryAddress = savedAddress
        fragment.startOrderFlowAfterCheckingAPTSUIT(savedAddress)
    }

    override fun onCompletionFailure(failureMessage: String?) {
        (activity as? EvretroActivity)?.dismissProgressDialog()
        activity?.let { AlertUtil.errorDialog(it, failureMessage).show() }
    }
}
