/*
 * Offer Redemption event for the manual stage of an offer; the label is the offer's title. The
 * connector sends it under the offer_redemption name.
 */
package com.evretro.mobile.core.analytics.handler.google.model

class ManualOfferRedemptionEvent(title: String?) : GoogleAnalyticsEvent {

    private val customEventData = GoogleAnalyticsCustomEventData(EVENT_CATEGORY, EVENT_ACTION)

    init {
        customEventData.eventLabel = title
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData

    companion object {
        const val EVENT_CATEGORY = "Offer Redemption"
        const val EVENT_ACTION = "Manual"
    }
}
