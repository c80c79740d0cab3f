/*
 * Sealed outcomes a login callback reports to its caller, so one lambda can handle every login
 * result.
 */
package com.evretro.mobile.features.onboading.domain.model

import io.reactivex.disposables.Disposable

sealed class LoginCallBackState {
    class SubscribeBackState(val disposable: Disposable) : LoginCallBackState()
    class CompletionFailure(val failureMessage: String) : LoginCallBackState()

    class CredentialFailure(val failureMessage: String) : LoginCallBackState()
    object CompletionSuccess : LoginCallBackState()
    /**
     * Carries the social login type and access token that had no matching account.
     */
    class SocialAccountNotExist(val loginType: Int, val accessToken: String) : LoginCallBackState()
}
