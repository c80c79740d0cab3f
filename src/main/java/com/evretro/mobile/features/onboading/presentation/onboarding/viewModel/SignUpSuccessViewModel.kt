/*
 * Backs the screen shown after sign-up. It relays a biometrics status from its use case to the
 * view, forwards credential storage to a second use case, and writes boolean flags to local
 * storage. Each method hands its work straight to a single collaborator, and none of them relies
 * on another having been called first.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.viewModel

import androidx.biometric.BiometricPrompt
import androidx.lifecycle.ViewModel

import com.evretro.mobile.core.CoreBaseDisposableResponselessListener
import com.evretro.mobile.features.onboading.domain.usecase.BiometricsUseCase
import com.evretro.mobile.features.onboading.domain.usecase.UserCredentialsUseCase
import com.evretro.mobile.model.customer.UserProfile
import com.evretro.mobile.persistence.repository.LocalStorageRepository
import com.evretro.mobile.presentation.util.SingleLiveDataEvent
import com.evretro.mobile.presentation.viewmodel.extensions.asLiveData

import javax.inject.Inject

class SignUpSuccessViewModel @Inject constructor(
    private val biometricsUseCase: BiometricsUseCase,
    private val userCredentialsUseCase: UserCredentialsUseCase,
    private val localStorageRepository: LocalStorageRepository
) : ViewModel() {

    private val _biometricsStatusLiveData: SingleLiveDataEvent<Int> = SingleLiveDataEvent()
    val biometricsStatusLiveData = _biometricsStatusLiveData.asLiveData()

    fun setupBiometricVerification() {
        // The use case reports an Int status through this callback, which republishes it on
        // biometricsStatusLiveData.
        biometricsUseCase.invoke {
            _biometricsStatusLiveData.value = it
        }
    }

    fun storeUserCredentials(
        userProfile: UserProfile,
        cryptoObject: BiometricPrompt.CryptoObject,
        coreBaseDisposableResponselessListener: CoreBaseDisposableResponselessListener
    ) {
        // All three arguments are passed through unchanged, and this view model neither returns
        // nor publishes anything for this call.
        userCredentialsUseCase.invoke(
            userProfile,
            cryptoObject,
            coreBaseDisposableResponselessListener
        )
    }

    fun saveBooleanInStorage(key : String, value: Boolean) {
        localStorageRepository.addBooleanToSharedPreferences(key, value)
    }
}
