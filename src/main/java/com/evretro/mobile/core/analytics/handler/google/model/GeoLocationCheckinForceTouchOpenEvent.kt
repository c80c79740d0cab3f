/*
 * Push notification event for a geolocation check-in local notification opened by a force touch;
 * the label is the notification's message.
 */
package com.evretro.mobile.core.analytics.handler.google.model

class GeoLocationCheckinForceTouchOpenEvent(notificationMessage: String?) : PushNotificationEvent(EVENT_ACTION, notificationMessage) {

    companion object {
        const val EVENT_ACTION = "Geolocation Check In | Force Touch Open"
    }
}
