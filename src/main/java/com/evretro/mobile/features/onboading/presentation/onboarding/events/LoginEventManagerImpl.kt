/*
 * Sends each kind of AnalyticsLoginSocialEvent to the matching AnalyticsCore call. A login event
 * is tracked as it is, and a user goes to login tracking. An error model is split into its page
 * and error fields.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.events

import android.content.Context
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.features.onboading.domain.model.AnalyticsLoginSocialEvent
import dagger.hilt.android.qualifiers.ApplicationContext

class LoginEventManagerImpl(
    private val analyticsCore: AnalyticsCore,
    @ApplicationContext val context: Context
) : LoginEventManager {

    override fun handleLoginEvents(analyticsLoginSocialEvent: AnalyticsLoginSocialEvent) {
        when (analyticsLoginSocialEvent) {
            is AnalyticsLoginSocialEvent.LoginSocialEvent -> {
                analyticsCore.trackEvent(analyticsLoginSocialEvent.loginEvent)
            }
            is AnalyticsLoginSocialEvent.UserEvent -> {
                analyticsCore.trackLoginEvent(analyticsLoginSocialEvent.user)
            }
            is AnalyticsLoginSocialEvent.LoginSocialErrorModelEvent -> {
                // The fields are passed by position, so their order must match
                // trackErrorModelEvent's parameter order: URL, title, fatal flag, description,
                // error type, page type.
                analyticsCore.trackErrorModelEvent(analyticsLoginSocialEvent.pageURL, analyticsLoginSocialEvent.pageTitle,
                    analyticsLoginSocialEvent.isErrorFatal, analyticsLoginSocialEvent.appDescription,
                    analyticsLoginSocialEvent.appErrorType, analyticsLoginSocialEvent.pageType)
            }
        }
    }
}
