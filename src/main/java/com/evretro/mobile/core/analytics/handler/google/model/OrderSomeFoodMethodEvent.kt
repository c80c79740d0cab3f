/*
 * Builds the onboarding event for the Order Some Food call to action. All of the custom event data
 * is filled once at construction: category, action, label, page type, event name and CTA name.
 * getEventData then returns that same object on every call.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import com.evretro.mobile.core.analytics.model.PageType

class OrderSomeFoodMethodEvent : GoogleAnalyticsEvent {

    companion object {
        const val EVENT_CATEGORY = "Onboarding"
        const val EVENT_ACTION = "Account Creation - Welcome"
        const val EVENT_LABEL = "Android"
        const val EVENT = "screen_interaction"
        const val EVENT_CTA_NAME = "Order Some Food"
    }

    private val customEventData = GoogleAnalyticsCustomEventData(
        EVENT_CATEGORY,
        EVENT_ACTION
    )

    init {
        customEventData.eventLabel = EVENT_LABEL
        customEventData.pageType = PageType.ONBOARDING.value
        customEventData.event = EVENT
        customEventData.ctaName = EVENT_CTA_NAME
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData
}
