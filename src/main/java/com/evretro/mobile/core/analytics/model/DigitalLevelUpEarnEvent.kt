/*
 * Loyalty level-up earned through a digital (in-app) purchase; it carries no label.
 */
package com.evretro.mobile.core.analytics.model

import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsCustomEventData
import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsDataRepresentable
import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsEvent

/**
 * Level Up event with the action Digital Earn; unlike the redemption events it never sets
 * eventLabel, so its data holds only category and action.
 */
class DigitalLevelUpEarnEvent : GoogleAnalyticsEvent {

    /**
     * Built once per event, and getEventData returns this same object on every call.
     */
    private val customEventData = GoogleAnalyticsCustomEventData(EVENT_CATEGORY, EVENT_ACTION)

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData

    companion object {
        const val EVENT_CATEGORY = "Level Up"
        const val EVENT_ACTION = "Digital Earn"
    }
}
