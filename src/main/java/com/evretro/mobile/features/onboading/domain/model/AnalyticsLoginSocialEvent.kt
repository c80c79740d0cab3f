/*
 * Sealed payloads that a social login flow hands to an analytics callback, so one lambda can carry
 * every kind of login event.
 */
package com.evretro.mobile.features.onboading.domain.model

import com.evretro.mobile.core.analytics.model.LoginEvent
import com.evretro.mobile.model.customer.User

sealed class AnalyticsLoginSocialEvent {

    class UserEvent(val user: User) : AnalyticsLoginSocialEvent()

    class LoginSocialEvent(val loginEvent: LoginEvent) : AnalyticsLoginSocialEvent()

    /**
     * Carries the page and error fields reported when a social login fails.
     */
    class LoginSocialErrorModelEvent(
        val pageURL: String, val pageTitle: String, val isErrorFatal: Boolean,
        val appDescription: String, val appErrorType: String, val pageType: String
    ) : AnalyticsLoginSocialEvent()

}
