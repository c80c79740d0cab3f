/*
 * Forwards preloaded campaigns and the load listener to the home handler's setupCampaignData. A
 * null or empty success, a missing view handler, or a failure completes the listener with an empty
 * list.
 */
package com.evretro.mobile.presentation.handlers

import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.presentation.model.Campaign

class PreloadCampaignsListener(
    private val listener: HomeFragmentEventHandler.CampaignLoadListener?,
    private val handler: HomeFragmentEventHandler
) : CoreBaseResponseListener<List<Campaign>> {
    override fun onCompletionSuccess(campaigns: List<Campaign>?) {
        val viewHandler = handler.handler
        if (!campaigns.isNullOrEmpty() && viewHandler != null) {
            viewHandler.setupCampaignData(campaigns, listener)
        } else {
            listener?.onComplete(ArrayList())
        }
    }

    override fun onCompletionFailure(failureMessage: String?) {
        listener?.onComplete(ArrayList())
    }
}
