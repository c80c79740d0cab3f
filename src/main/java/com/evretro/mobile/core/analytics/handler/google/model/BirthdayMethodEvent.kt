/*
 * Builds the analytics payload for a button press on the onboarding birthday screen. The
 * constructor creates one GoogleAnalyticsCustomEventData whose action is the chosen button's
 * value, and the init block fills in a fixed page title, label and page type. eventData returns
 * that same object on every read.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import com.evretro.mobile.core.analytics.AnalyticsConstants
import com.evretro.mobile.core.analytics.model.PageType

/**
 * Used to create BirthdayMethodEvent for the onboarding birthday screen.
 *
 * @constructor the buttonType indicating which button was clicked
 */
class BirthdayMethodEvent constructor(val buttonType: AnalyticsConstants.BirthdayButtonType) : GoogleAnalyticsEvent {

    private val customEventData: GoogleAnalyticsCustomEventData =
        GoogleAnalyticsCustomEventData(EVENT_CATEGORY, buttonType.value)

    init {
        customEventData.virtualPageTitle = VIRTUAL_PAGE_TITLE
        customEventData.eventLabel = EVENT_LABEL
        customEventData.pageType = PageType.ONBOARDING.value
        // The button value is sent twice, as the event action and as the CTA name.
        customEventData.ctaName = buttonType.value
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData

    companion object {
        const val EVENT_CATEGORY = "Onboarding"
        const val EVENT_LABEL = "screen_interaction"
        const val VIRTUAL_PAGE_TITLE = "Onboarding - Birthday"
    }

}
