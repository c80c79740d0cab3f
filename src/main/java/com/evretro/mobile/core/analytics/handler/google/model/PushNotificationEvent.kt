/*
 * Base of the notification-open events: category Push Notification, with the action and label
 * that the subclass gives.
 */
package com.evretro.mobile.core.analytics.handler.google.model

open class PushNotificationEvent(eventAction: String, eventLabel: String?) : GoogleAnalyticsEvent {

    private val customEventData = GoogleAnalyticsCustomEventData(EVENT_CATEGORY, eventAction)

    init {
        customEventData.eventLabel = eventLabel
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData

    companion object {
        const val EVENT_CATEGORY = "Push Notification"
    }
}
