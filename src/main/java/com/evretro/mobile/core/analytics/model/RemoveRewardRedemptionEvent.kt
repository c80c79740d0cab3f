/*
 * Reward Redemption event for the remove stage of a reward; the label is the reward's title. The
 * connector sends it under the reward_redemption name.
 */
package com.evretro.mobile.core.analytics.model

import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsCustomEventData
import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsDataRepresentable
import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsEvent

class RemoveRewardRedemptionEvent(title: String?) : GoogleAnalyticsEvent {

    private val customEventData = GoogleAnalyticsCustomEventData(EVENT_CATEGORY, EVENT_ACTION)

    init {
        customEventData.eventLabel = title
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData

    companion object {
        const val EVENT_CATEGORY = "Reward Redemption"
        const val EVENT_ACTION = "Remove"
    }
}
