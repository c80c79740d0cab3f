/*
 * Builds a CustomerCore.LoginCallback wired to two lambdas, one receiving
 * AnalyticsLoginSocialEvent values and one receiving LoginCallBackState outcomes.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.features.onboading.domain.model.AnalyticsLoginSocialEvent
import com.evretro.mobile.features.onboading.domain.model.LoginCallBackState

interface LoginCallBackUseCase {
    operator fun invoke(
        onAnalyticsEvent: (AnalyticsLoginSocialEvent) -> Unit,
        callBackState: (LoginCallBackState) -> Unit
    ): CustomerCore.LoginCallback
}
