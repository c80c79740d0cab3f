/*
 * A link opened outside the app: the label is the link (or the map data it carried) and the
 * action is the module it was opened from. The connector sends it under the outbound_campaign
 * name.
 */
package com.evretro.mobile.core.analytics.handler.google.model

class OutboundCampaignEvent(val campaignSource: String?, val campaignMedium: String?) : GoogleAnalyticsEvent {

    private val customEventData = GoogleAnalyticsCustomEventData(EVENT_CATEGORY, campaignMedium)

    init {
        customEventData.eventLabel = campaignSource
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData

    companion object {
        const val EVENT_CATEGORY = "Outbound Campaign"
    }
}
