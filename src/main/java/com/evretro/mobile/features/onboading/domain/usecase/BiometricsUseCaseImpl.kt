/*
 * Asks the AndroidX BiometricManager whether strong or weak biometrics can authenticate and passes
 * the raw status code on to the callback.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK

class BiometricsUseCaseImpl(private val applicationContext: Context) :
    BiometricsUseCase {

    override fun invoke(biometricCallBackState: (Int) -> Unit) {
        val biometricManager = BiometricManager.from(applicationContext)
        // The callback runs synchronously on the calling thread with a BiometricManager status
        // constant such as BIOMETRIC_SUCCESS.
        biometricCallBackState.invoke(
            biometricManager.canAuthenticate(BIOMETRIC_STRONG or BIOMETRIC_WEAK)
        )
    }
}
