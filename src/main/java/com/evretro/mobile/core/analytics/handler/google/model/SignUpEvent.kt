/*
 * Account sign-up. The registration source is the login type code of the new account
 * (CustomerManager.WENDY_LOGIN for email, FACEBOOK_LOGIN, GOOGLE_LOGIN, ...); it is sent as the
 * method's name under the method key and the label. The connector sends it under the sign_up name.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import android.os.Bundle
import com.evretro.mobile.core.customer.customer.CustomerManager

class SignUpEvent(val registrationSource: Int) : GoogleAnalyticsEvent {

    val method: String = when (registrationSource) {
        CustomerManager.WENDY_LOGIN -> CustomerManager.WENDY_LOGIN_STRING
        CustomerManager.FACEBOOK_LOGIN -> CustomerManager.FACEBOOK_LOGIN_STRING
        CustomerManager.GOOGLE_LOGIN -> CustomerManager.GOOGLE_LOGIN_STRING
        else -> registrationSource.toString()
    }

    private val customEventData = object : GoogleAnalyticsCustomEventData(EVENT_CATEGORY, EVENT_ACTION) {
        override fun toGoogleAnalyticsDataFormat(): Bundle {
            val bundle = super.toGoogleAnalyticsDataFormat()
            bundle.putString(METHOD, method)
            return bundle
        }
    }

    init {
        customEventData.eventLabel = method
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData

    companion object {
        const val EVENT_CATEGORY = "Account"
        const val EVENT_ACTION = "Sign Up"
        const val METHOD = "method"
    }
}
