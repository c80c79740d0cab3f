/*
 * Logs in through a social provider: passes the chosen SocialMedia to SocialRepository.signIn
 * together with a LoginCallBackUseCase callback, so social login uses the same result handling as
 * the other paths.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import com.evretro.mobile.features.onboading.domain.model.AnalyticsLoginSocialEvent
import com.evretro.mobile.features.onboading.domain.model.LoginCallBackState
import com.evretro.mobile.features.onboading.domain.model.SocialMedia
import com.evretro.mobile.features.onboading.domain.repository.SocialRepository

class LoginSocialUseCaseImpl(
    private val socialRepository: SocialRepository,
    private val loginCallBackUseCase: LoginCallBackUseCase
) : LoginSocialUseCase {

    override operator fun invoke(
        socialMedia: SocialMedia,
        onAnalyticsEvent: (AnalyticsLoginSocialEvent) -> Unit,
        callBackState: (LoginCallBackState) -> Unit
    ) {
        // A new callback wraps this call's lambdas, so SocialRepository reports through the same
        // handlers as the email and credential logins.
        socialRepository.signIn(
            socialMedia = socialMedia,
            loginCallBack = loginCallBackUseCase.invoke(onAnalyticsEvent, callBackState)
        )
    }
}
