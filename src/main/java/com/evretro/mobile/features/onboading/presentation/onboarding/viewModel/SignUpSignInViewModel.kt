/*
 * Runs the sign-up and sign-in screen: it fetches Google or Facebook tokens, logs in with a social
 * token or a biometric crypto object, and reports each step through observable streams. Every
 * network path first goes through isDeviceOnline, which runs the action only when the device
 * reports a connection. Token results and login results travel on separate streams, so getting a
 * token does not log the user in by itself; loginSocialMedia takes the token in a separate call.
 * Login outcomes come back through callbacks passed to LoginUseCase, which write analytics events
 * and callback states.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.viewModel

import androidx.biometric.BiometricPrompt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.facebook.CallbackManager
import com.evretro.mobile.component.DeviceInformation
import com.evretro.mobile.core.util.viewstate.ViewState
import com.evretro.mobile.core.util.viewstate.postFailure
import com.evretro.mobile.core.util.viewstate.postLoading
import com.evretro.mobile.core.util.viewstate.postSuccess
import com.evretro.mobile.features.onboading.domain.model.AnalyticsLoginSocialEvent
import com.evretro.mobile.features.onboading.domain.model.LoginCallBackState
import com.evretro.mobile.features.onboading.domain.model.SocialMedia
import com.evretro.mobile.features.onboading.domain.usecase.FacebookLogoutUseCase
import com.evretro.mobile.features.onboading.domain.usecase.GetSocialMediaTokenUseCase
import com.evretro.mobile.features.onboading.domain.usecase.LoginUseCase
import com.evretro.mobile.persistence.repository.LocalStorageRepository
import com.evretro.mobile.presentation.util.SingleLiveDataEvent
import com.evretro.mobile.presentation.viewmodel.extensions.asLiveData

import javax.inject.Inject

import kotlinx.coroutines.launch

class SignUpSignInViewModel @Inject constructor(
    private val loginUseCase: LoginUseCase,
    internal val socialMediaTokenUseCase: GetSocialMediaTokenUseCase,
    private val facebookLogoutUseCase: FacebookLogoutUseCase,
    private val deviceInfoManager: DeviceInformation,
    private val localStorageRepository: LocalStorageRepository
) : ViewModel() {

    /**
     * Carries loading, then success with the token or failure, for each Google token request.
     */
    internal val _googleToken = SingleLiveDataEvent<ViewState<String>>()
    val googleToken = _googleToken.asLiveData()

    private val _shouldPickGoogleUserAccount = SingleLiveDataEvent<Boolean>()
    val shouldPickGoogleUserAccount = _shouldPickGoogleUserAccount.asLiveData()

    private val _isConnectionAvailable = SingleLiveDataEvent<Boolean>()
    /**
     * Only ever receives false, when an action is dropped for lack of a connection; no code here
     * posts true.
     */
    val isConnectionAvailable = _isConnectionAvailable.asLiveData()

    internal val _facebookToken = SingleLiveDataEvent<ViewState<String>>()
    val facebookToken = _facebookToken.asLiveData()

    /**
     * The one stream held in a plain MutableLiveData rather than a SingleLiveDataEvent; it
     * receives analytics events from either login path.
     */
    internal val _viewLoginEvent = MutableLiveData<AnalyticsLoginSocialEvent>()
    val viewLoginEvent: LiveData<AnalyticsLoginSocialEvent> = _viewLoginEvent.asLiveData()

    internal val _loginCallBackState = SingleLiveDataEvent<LoginCallBackState>()
    val loginCallBackState = _loginCallBackState.asLiveData()

    private val _isBiometricEnabledLiveData = SingleLiveDataEvent<Boolean>()
    val isBiometricEnabledLiveData = _isBiometricEnabledLiveData.asLiveData()

    internal val _isLoadingLiveData = SingleLiveDataEvent<Boolean>()
    val isLoadingLiveData = _isLoadingLiveData.asLiveData()


    /**
     * A null email skips both the connection check and the token request and only asks the screen
     * to show the account picker.
     */
    fun getGoogleUserName(googleEmail: String?, googleApi: String) {
        if (googleEmail != null) {
            isDeviceOnline {
                viewModelScope.launch {
                    _googleToken.postLoading()
                    socialMediaTokenUseCase(googleEmail, googleApi)
                        .onSuccess { socialMedia ->
                            _googleToken.postSuccess(socialMedia.token)
                        }
                        .onFailure {
                            _googleToken.postFailure(it)
                        }
                }
            }
        } else {
            // No remembered Google account, so the user has to pick one
            _shouldPickGoogleUserAccount.value = true
        }
    }

    /**
     * Calls the use case directly, outside any coroutine, and relays its analytics events and
     * callback states to the two login streams.
     */
    fun loginSocialMedia(token: String, loginType: Int) {
        isDeviceOnline {
            loginUseCase(
                SocialMedia(token, loginType),
                onAnalyticsEvent = { _viewLoginEvent.value = it },
                callBackState = { loginCallBackState ->
                    _loginCallBackState.value = loginCallBackState
                }
            )
        }
    }

    fun loginWithCredentials(
        cryptoObject: BiometricPrompt.CryptoObject
    ) {
        isDeviceOnline {
            viewModelScope.launch {
                // Loading is raised before the login call starts; nothing in this method clears it
                // again.
                _isLoadingLiveData.value = true
                loginUseCase(
                    cryptoObject,
                    onAnalyticsEvent = { _viewLoginEvent.value = it },
                    callBackState = { _loginCallBackState.value = it }
                )
            }

        }
    }

    /**
     * Runs connectionAvailable only when deviceInfoManager reports the device online; otherwise it
     * emits false and the action is skipped entirely.
     */
    private fun isDeviceOnline(connectionAvailable: () -> Unit) {
        if (deviceInfoManager.isDeviceOnline()) {
            connectionAvailable()
        } else {
            _isConnectionAvailable.value = false
        }
    }

    fun getFacebookToken(faceBookCallBackManager: CallbackManager) {
        isDeviceOnline {
            viewModelScope.launch {
                // Logs out of any Facebook session before each token request, before loading is
                // posted.
                facebookLogoutUseCase()
                _facebookToken.postLoading()
                socialMediaTokenUseCase(faceBookCallBackManager)
                    .onSuccess { socialMedia ->
                        _facebookToken.postSuccess(socialMedia.token)
                    }
                    .onFailure {
                        _facebookToken.postFailure(it)
                    }
            }
        }
    }

    fun initializeBiometricIfEnabled(key: String) {
        // Reads the stored flag under the given key; a missing key yields false, so biometrics
        // count as disabled.
        _isBiometricEnabledLiveData.value = localStorageRepository.getBooleanFromSharedPreferences(key, false)
    }

}
