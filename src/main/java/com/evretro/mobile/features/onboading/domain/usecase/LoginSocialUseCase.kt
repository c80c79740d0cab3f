/*
 * Defines sign-in through a SocialMedia provider; analytics and the login outcome are delivered
 * through the two lambdas rather than returned.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import com.evretro.mobile.features.onboading.domain.model.AnalyticsLoginSocialEvent
import com.evretro.mobile.features.onboading.domain.model.LoginCallBackState
import com.evretro.mobile.features.onboading.domain.model.SocialMedia

interface LoginSocialUseCase {

    operator fun invoke(
        socialMedia: SocialMedia,
        onAnalyticsEvent: (AnalyticsLoginSocialEvent) -> Unit,
        callBackState: (LoginCallBackState) -> Unit
    )
}
