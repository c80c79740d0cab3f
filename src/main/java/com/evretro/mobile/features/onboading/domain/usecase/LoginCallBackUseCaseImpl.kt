/*
 * Builds the CustomerCore.LoginCallback that every login path here hands to its repository,
 * turning each login outcome into analytics events and a LoginCallBackState. The caller passes two
 * lambdas: onAnalyticsEvent receives tracking events, and callBackState receives the outcome as
 * the last step of each handler. On success the callback also records the app version, checks
 * location, registers the JWTManager observers and updates loyalty and vendor data before it
 * reports. The failure handlers only emit analytics and a state.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import androidx.lifecycle.ProcessLifecycleOwner

import com.evretro.mobile.component.security.JWTManager
import com.evretro.mobile.config.util.BuildConfigWrapper
import com.evretro.mobile.core.analytics.model.LoginEvent
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.features.onboading.domain.model.AnalyticsLoginSocialEvent
import com.evretro.mobile.features.onboading.domain.model.LoginCallBackState
import com.evretro.mobile.features.onboading.domain.repository.LoginRepository
import com.evretro.mobile.model.customer.UserProfile

import io.reactivex.disposables.Disposable

class LoginCallBackUseCaseImpl(private val loginRepository: LoginRepository) : LoginCallBackUseCase {

    /**
     * Each call returns a new callback object that captures the lambdas passed in, so one login
     * attempt reports only to its own lambdas.
     */
    override operator fun invoke(
        onAnalyticsEvent: (AnalyticsLoginSocialEvent) -> Unit,
        callBackState: (LoginCallBackState) -> Unit
    ): CustomerCore.LoginCallback {
        return object : CustomerCore.LoginCallback {
            override fun onCompletionSuccess(loginType: Int, user: UserProfile) {
                loginRepository.setLastRunVersionName(BuildConfigWrapper.getAppVersionCode())
                loginRepository.checkLocation()

                // Both observers are added to the process-wide lifecycle, and their handlers are
                // then called directly rather than only when a lifecycle event reaches them.
                ProcessLifecycleOwner.get().lifecycle.addObserver(JWTManager.accessTokenObserver)
                ProcessLifecycleOwner.get().lifecycle.addObserver(JWTManager.identityTokenObserver)

                JWTManager.accessTokenObserver.callHandler()
                JWTManager.identityTokenObserver.callHandler()

                loginRepository.saveMobileLoyalty(user)
                loginRepository.updateVendorId(user)

                // Only the success path marks the LoginEvent completed; the failure handlers send
                // a LoginEvent with the same method that is never marked completed.
                val event = LoginEvent()
                event.method = loginType
                event.setCompleted()
                onAnalyticsEvent.invoke(AnalyticsLoginSocialEvent.LoginSocialEvent(event))

                callBackState.invoke(LoginCallBackState.CompletionSuccess)
            }

            /**
             * The same failureMessage fills description, message and path of the error event; code
             * and route are fixed strings.
             */
            override fun onCompletionFailure(loginType: Int, failureMessage: String) {
                onAnalyticsEvent.invoke(
                    AnalyticsLoginSocialEvent.LoginSocialErrorModelEvent(
                        pageURL = "error",
                        pageTitle = failureMessage,
                        isErrorFatal = false,
                        appDescription = failureMessage,
                        appErrorType = failureMessage,
                        pageType = "login"
                    )
                )

                val event = LoginEvent()
                event.method = loginType
                onAnalyticsEvent.invoke(AnalyticsLoginSocialEvent.LoginSocialEvent(event))

                callBackState.invoke(LoginCallBackState.CompletionFailure(failureMessage))
            }

            /**
             * Sends the same analytics as onCompletionFailure; only the final state,
             * CredentialFailure, differs.
             */
            override fun onCredentialFailure(loginType: Int, failureMessage: String) {
                onAnalyticsEvent.invoke(
                    AnalyticsLoginSocialEvent.LoginSocialErrorModelEvent(
                        pageURL = "error",
                        pageTitle = failureMessage,
                        isErrorFatal = false,
                        appDescription = failureMessage,
                        appErrorType = failureMessage,
                        pageType = "login"
                    )
                )

                val event = LoginEvent()
                event.method = loginType
                onAnalyticsEvent.invoke(AnalyticsLoginSocialEvent.LoginSocialEvent(event))

                callBackState.invoke(LoginCallBackState.CredentialFailure(failureMessage))
            }

            /**
             * Sends no analytics; the login type and access token are passed on inside the state.
             */
            override fun onSocialAccountNotExist(loginType: Int, accessToken: String) {
                callBackState.invoke(LoginCallBackState.SocialAccountNotExist(loginType, accessToken))
            }

            /**
             * Forwards the Disposable inside the state, so whoever receives callBackState holds
             * it.
             */
            override fun onSubscribe(disposable: Disposable) {
                callBackState.invoke(LoginCallBackState.SubscribeBackState(disposable))
            }
        }
    }
}
