/*
 * Routes each LoginUseCase overload to the matching use case with no logic of its own. All result
 * handling stays in those delegates and their shared LoginCallBackUseCase callback.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import androidx.biometric.BiometricPrompt

import com.evretro.mobile.features.onboading.domain.model.AnalyticsLoginSocialEvent
import com.evretro.mobile.features.onboading.domain.model.LoginCallBackState
import com.evretro.mobile.features.onboading.domain.model.SocialMedia

import javax.inject.Inject

class LoginUseCaseImpl @Inject constructor(
    private val loginWithCredentialsUseCase: LoginWithCredentialsUseCase,
    private val loginSocialUseCase: LoginSocialUseCase
) : LoginUseCase {

    override operator fun invoke(
        socialMedia: SocialMedia,
        onAnalyticsEvent: (AnalyticsLoginSocialEvent) -> Unit,
        callBackState: (LoginCallBackState) -> Unit
    ) {
        loginSocialUseCase.invoke(socialMedia, onAnalyticsEvent, callBackState)
    }

    /**
     * The whole CryptoObject is passed on; LoginWithCredentialsUseCase takes out its cipher.
     */
    override operator fun invoke(
        cryptoObject: BiometricPrompt.CryptoObject,
        onAnalyticsEvent: (AnalyticsLoginSocialEvent) -> Unit,
        callBackState: (LoginCallBackState) -> Unit
    ) {
        loginWithCredentialsUseCase.invoke(cryptoObject, onAnalyticsEvent, callBackState)
    }
}
