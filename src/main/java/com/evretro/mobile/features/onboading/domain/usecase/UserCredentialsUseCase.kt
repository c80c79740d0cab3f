/*
 * Defines saving a user's login credentials with a biometric cipher; completion is reported
 * through a CoreBaseDisposableResponselessListener instead of a return value.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import androidx.biometric.BiometricPrompt

import com.evretro.mobile.core.CoreBaseDisposableResponselessListener
import com.evretro.mobile.model.customer.UserProfile

interface UserCredentialsUseCase {

    operator fun invoke(
        userProfile: UserProfile,
        cryptoObject: BiometricPrompt.CryptoObject,
        responseCallBack: CoreBaseDisposableResponselessListener
    )
}
