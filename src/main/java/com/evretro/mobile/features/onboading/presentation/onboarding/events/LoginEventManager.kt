/*
 * Single entry point for sending an AnalyticsLoginSocialEvent to analytics tracking.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.events

import com.evretro.mobile.features.onboading.domain.model.AnalyticsLoginSocialEvent

interface LoginEventManager {
    fun handleLoginEvents(analyticsLoginSocialEvent: AnalyticsLoginSocialEvent)
}
