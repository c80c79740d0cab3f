/*
 * Stores a user's credentials: takes the login and password from the UserProfile and the cipher
 * from the CryptoObject, then passes them to CustomerCore.storeCredentials.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import androidx.biometric.BiometricPrompt

import com.evretro.mobile.core.CoreBaseDisposableResponselessListener
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.model.customer.UserProfile

import javax.inject.Inject

class UserCredentialsUseCaseImpl @Inject constructor(
    private val customerCore: CustomerCore
) : UserCredentialsUseCase {

    override operator fun invoke(
        userProfile: UserProfile,
        cryptoObject: BiometricPrompt.CryptoObject,
        responseCallBack: CoreBaseDisposableResponselessListener
    ) {
        // Nothing is returned here; whatever CustomerCore reports goes to responseCallBack.
        customerCore
            .storeCredentials(
                userProfile.getLogin(),
                userProfile.getPassWord(),
                cryptoObject.cipher,
                responseCallBack
            )
    }
}
