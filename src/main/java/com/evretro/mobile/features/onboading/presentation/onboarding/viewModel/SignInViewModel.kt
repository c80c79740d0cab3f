/*
 * Holds the sign-in form's email and password, derives whether both are filled in, and starts an
 * email login only when the device reports being online. The setters feed isFormValid.
 * doEmailLogin checks connectivity, sets the loading flag, then passes the credentials to the
 * login use case. That use case's two callbacks publish an analytics event and the login outcome
 * to separate LiveData streams.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evretro.mobile.component.DeviceInformation
import com.evretro.mobile.features.onboading.domain.model.AnalyticsLoginSocialEvent
import com.evretro.mobile.features.onboading.domain.model.LoginCallBackState
import com.evretro.mobile.features.onboading.domain.usecase.LoginEmailUseCase
import com.evretro.mobile.presentation.util.SingleLiveDataEvent
import com.evretro.mobile.presentation.viewmodel.extensions.asLiveData

import javax.inject.Inject

import kotlinx.coroutines.launch

class SignInViewModel @Inject constructor(
    private val deviceInfoManager: DeviceInformation,
    private val loginEmailUseCase: LoginEmailUseCase
) : ViewModel() {

    /**
     * Both fields start as empty strings, so an observed isFormValid reads false until each holds
     * non-blank text.
     */
    private val emailLiveData: MutableLiveData<String?> = MutableLiveData("")
    private val passwordLiveData: MutableLiveData<String?> = MutableLiveData("")

    private val _isLoadingLiveData: SingleLiveDataEvent<Boolean> = SingleLiveDataEvent()
    val isLoadingLiveData = _isLoadingLiveData.asLiveData()

    private val _isConnectionAvailable: SingleLiveDataEvent<Boolean> = SingleLiveDataEvent()
    val isConnectionAvailable: LiveData<Boolean> = _isConnectionAvailable.asLiveData()

    private val _viewLoginEvent = MutableLiveData<AnalyticsLoginSocialEvent>()
    val viewLoginEvent = _viewLoginEvent.asLiveData()

    private val _loginCallBackState = MutableLiveData<LoginCallBackState>()
    val loginCallBackState = _loginCallBackState.asLiveData()

    val isFormValid = MediatorLiveData<Boolean>().apply {
        addSource(emailLiveData) { value = isAllFieldsValid() }
        addSource(passwordLiveData) { value = isAllFieldsValid() }
    }

    fun setEmail(value: String?) {
        emailLiveData.value = value?.trim()
    }

    fun setPassword(value: String?) {
        // Unlike the email, the password is stored untrimmed, so any surrounding spaces are kept
        // as typed.
        passwordLiveData.value = value
    }

    private fun isAllFieldsValid(): Boolean {
        return isFieldValid(emailLiveData.value) &&
                isFieldValid(passwordLiveData.value)
    }

    private fun isFieldValid(field: String?): Boolean {
        return !field.isNullOrBlank()
    }

    fun doEmailLogin() {
        isDeviceOnline {
            viewModelScope.launch {
                _isLoadingLiveData.value = true
                // Null fields are sent as empty strings. The first callback posts the analytics
                // event and the second posts the login result.
                loginEmailUseCase.invoke(
                    emailLiveData.value.orEmpty(),
                    passwordLiveData.value.orEmpty(),
                    { _viewLoginEvent.value = it },
                    { _loginCallBackState.value = it }
                )
            }
        }
    }

    /**
     * Runs the given block only when the device is online. Otherwise it emits false on
     * isConnectionAvailable and no login starts.
     */
    private fun isDeviceOnline(connectionAvailable: () -> Unit) {
        if (deviceInfoManager.isDeviceOnline()) {
            connectionAvailable.invoke()
        } else {
            _isConnectionAvailable.value = false
        }
    }


}
