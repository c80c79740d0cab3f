/*
 * Login with a given method (for example Email or Facebook). The method is sent under the method
 * key as well as the label. The connector sends it under the login name.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import android.os.Bundle

class LoginMethodEvent(val method: String?) : GoogleAnalyticsEvent {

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
        const val EVENT_ACTION = "Login"
        const val METHOD = "method"
    }
}
