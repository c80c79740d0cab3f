/*
 * Receives the delivery address result for DeliveryAvailableFragment. On success it stores the
 * address in both fragment fields and continues the order flow; on failure it shows the message in
 * an error dialog. Either way the progress dialog is dismissed when the activity is a
 * EvretroActivity.
 */
package com.evretro.mobile.presentation.widget

import androidx.fragment.app.FragmentActivity
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.util.AlertUtil

internal class DeliveryModeResponseListener(
    private val fragment: DeliveryAvailableFragment,
    private val activity: FragmentActivity
) :
    CoreBaseResponseListener<DeliveryAddress> {
    override fun onCompletionSuccess(response: DeliveryAddress) {
        fragment.selectedDeliveryAddress = response
        fragment.mDeliveryAddress = response
        // The order flow is started before the progress dialog is dismissed.
        fragment.startOrderFlowAfterCheckingAPTSUIT(response)
        (activity as? EvretroActivity)?.dismissProgressDialog()
    }

    override fun onCompletionFailure(failureMessage: String?) {
        (activity as? EvretroActivity)?.dismissProgressDialog()
        // The dialog is shown even when failureMessage is null.
        AlertUtil.errorDialog(activity, failureMessage).show()
    }
}
