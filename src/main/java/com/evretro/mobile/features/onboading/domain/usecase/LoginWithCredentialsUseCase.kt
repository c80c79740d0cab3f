/*
 * Defines login with credentials unlocked by a BiometricPrompt.CryptoObject; analytics and the
 * outcome are reported through the two lambdas.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import androidx.biometric.BiometricPrompt

import com.evretro.mobile.features.onboading.domain.model.AnalyticsLoginSocialEvent
import com.evretro.mobile.features.onboading.domain.model.LoginCallBackState

interface LoginWithCredentialsUseCase {

    operator fun invoke(
        cryptoObject: BiometricPrompt.CryptoObject,
        onAnalyticsEvent: (AnalyticsLoginSocialEvent) -> Unit,
        callBackState: (LoginCallBackState) -> Unit
    )
}
