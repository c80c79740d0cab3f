/*
 * Logs in with credentials: passes the CryptoObject's cipher to
 * LoginRepository.loginWithCredentials with a LoginCallBackUseCase callback, so this path reports
 * results the same way as the email and social paths.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import androidx.biometric.BiometricPrompt

import com.evretro.mobile.features.onboading.domain.model.AnalyticsLoginSocialEvent
import com.evretro.mobile.features.onboading.domain.model.LoginCallBackState
import com.evretro.mobile.features.onboading.domain.repository.LoginRepository

class LoginWithCredentialsUseCaseImpl(
    private val loginRepository: LoginRepository,
    private val loginCallBackUseCase: LoginCallBackUseCase
) : LoginWithCredentialsUseCase {

    override operator fun invoke(
        cryptoObject: BiometricPrompt.CryptoObject,
        onAnalyticsEvent: (AnalyticsLoginSocialEvent) -> Unit,
        callBackState: (LoginCallBackState) -> Unit
    ) {
        // Only the cipher of the CryptoObject is passed.
        loginRepository
            .loginWithCredentials(
                cipher = cryptoObject.cipher,
                loginCallBack = loginCallBackUseCase.invoke(onAnalyticsEvent, callBackState)
            )
    }
}
