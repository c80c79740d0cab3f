package com.evretro.mobile.presentation.fragment

import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.model.location.DeliveryAddress

/**
 * Hands the delivery address resolved from a picked place, or the failure, to the caller's
 * listener.
 */
class DeliveryAvailableStatusListener(
    private val listener: CoreBaseResponseListener<DeliveryAddress>
) : CoreBaseResponseListener<DeliveryAddress> {

    override fun onCompletionSuccess(response: DeliveryAddress?) {
        listener.onCompletionSuccess(response)
    }

    override fun onCompletionFailure(failureMessage: String?) {
        listener.onCompletionFailure(failureMessage)
    }
}
