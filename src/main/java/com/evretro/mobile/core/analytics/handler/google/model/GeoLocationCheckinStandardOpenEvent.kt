/*
 * Push notification event for a geolocation check-in local notification opened by a tap; the label
 * is the notification's message.
 */
package com.evretro.mobile.core.analytics.handler.google.model

class GeoLocationCheckinStandardOpenEvent(notificationMessage: String?) : PushNotificationEvent(EVENT_ACTION, notificationMessage) {

    companion object {
        const val EVENT_ACTION = "Geolocation Check In | Open"
    }
}
