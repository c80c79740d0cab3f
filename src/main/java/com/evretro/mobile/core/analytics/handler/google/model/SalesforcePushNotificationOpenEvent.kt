/*
 * Salesforce push-open event that passes a fixed action and a label derived from the message ID to
 * PushNotificationEvent.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import java.util.HashMap

class SalesforcePushNotificationOpenEvent(
    messageId: String,
    var sFMCPayLoad: HashMap<String, String>
) : PushNotificationEvent(
    EVENT_ACTION,
    String.format(LABEL_FORMAT, messageId)
) {

    companion object {
        const val EVENT_ACTION = "Salesforce | Open"
        private const val LABEL_FORMAT = "ID:%s"
    }
}
