/*
 * Account deletion, with the sign-in type of the deleted account. The method is sent under the method
 * key as well as the label. The connector sends it under the account_deletion name.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import android.os.Bundle

class DeleteAccountMethodEvent(val method: String?) : GoogleAnalyticsEvent {

    private val customEventData = object : GoogleAnalyticsCustomEventData(EVENT_CATEGORY, EVENT_ACTION) {
        override fun toGoogleAnalyticsDataFormat(): Bundle {
            val bundle = super.toGoogleAnalyticsDataFormat()
            method?.let { bundle.putString(METHOD, it) }
            return bundle
        }
    }

    init {
        customEventData.eventLabel = method
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData

    companion object {
        const val EVENT_CATEGORY = "Account"
        const val EVENT_ACTION = "Delete Account"
        const val METHOD = "method"
    }
}
