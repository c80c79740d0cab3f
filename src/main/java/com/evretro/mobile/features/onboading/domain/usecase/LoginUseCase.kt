/*
 * Provides one login entry point with two overloads chosen by input type: a SocialMedia selects
 * social sign-in, and a BiometricPrompt.CryptoObject selects credential login.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import androidx.biometric.BiometricPrompt

import com.evretro.mobile.features.onboading.domain.model.AnalyticsLoginSocialEvent
import com.evretro.mobile.features.onboading.domain.model.LoginCallBackState
import com.evretro.mobile.features.onboading.domain.model.SocialMedia

interface LoginUseCase {

    operator fun invoke(
        socialMedia: SocialMedia,
        onAnalyticsEvent: (AnalyticsLoginSocialEvent) -> Unit,
        callBackState: (LoginCallBackState) -> Unit
    )

    /**
     * Both overloads take the same callback lambdas, so callers handle results the same way
     * whichever path runs.
     */
    operator fun invoke(
        cryptoObject: BiometricPrompt.CryptoObject,
        onAnalyticsEvent: (AnalyticsLoginSocialEvent) -> Unit,
        callBackState: (LoginCallBackState) -> Unit
    )

}
