/*
 * Defines sign-in with an email and password; analytics and the login outcome come back through
 * the two lambdas, not through a return value.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import com.evretro.mobile.features.onboading.domain.model.AnalyticsLoginSocialEvent
import com.evretro.mobile.features.onboading.domain.model.LoginCallBackState

interface LoginEmailUseCase {

    operator fun invoke(
        email: String,
        password: String,
        onAnalyticsEvent: (AnalyticsLoginSocialEvent) -> Unit,
        callBackState: (LoginCallBackState) -> Unit
    )
}
