/*
 * Forwards preloaded campaigns and the load listener to the home handler's setupCampaignData. A
 * null or empty success calls neither, while a failure completes the listener with an empty list.
 */
package com.evretro.mobile.presentation.handlers

import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.presentation.model.Campaign

class PreloadCampaignsListener(
    private val listener: HomeFragmentEventHandler.CampaignLoadListener?,
    private val handler: HomeFragmentEventHandler
) : CoreBaseResponseListener<List<Campaign>> {
    override fun onCompletionSuccess(campaigns: List<Campaign>?) {
        if (!campaigns.isNullOrEmpty()) {
            handler.handler?.setupCampaignData(campaigns, listener)
        }
    }

    override fun onCompletionFailure(failureMessage: String?) {
        listener?.onComplete(ArrayList())
    }
}
