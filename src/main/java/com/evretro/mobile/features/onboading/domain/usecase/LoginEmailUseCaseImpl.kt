/*
 * Logs in by email: passes the credentials to LoginRepository.loginWithEmail with a callback built
 * by LoginCallBackUseCase, so results reach the caller's lambdas.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import com.evretro.mobile.features.onboading.domain.model.AnalyticsLoginSocialEvent
import com.evretro.mobile.features.onboading.domain.model.LoginCallBackState
import com.evretro.mobile.features.onboading.domain.repository.LoginRepository

class LoginEmailUseCaseImpl(
    private val loginRepository: LoginRepository,
    private val loginCallBackUseCase: LoginCallBackUseCase
) : LoginEmailUseCase {

    override operator fun invoke(
        email: String,
        password: String,
        onAnalyticsEvent: (AnalyticsLoginSocialEvent) -> Unit,
        callBackState: (LoginCallBackState) -> Unit
    ) {
        // Nothing is returned here; every outcome reaches the caller only through the callback
        // built from onAnalyticsEvent and callBackState.
        loginRepository
            .loginWithEmail(
                email = email,
                password = password,
                loginCallBack = loginCallBackUseCase.invoke(onAnalyticsEvent, callBackState)
            )
    }
}
