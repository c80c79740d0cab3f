/*
 * Wraps the Facebook login SDK and the customer core in suspend calls and plain callbacks.
 * getToken suspends until the LoginManager reports a result through the given CallbackManager, so
 * the caller must route activity results to that manager. getUserSocialProfile suspends on an Rx
 * subscription held in the shared disposable set, and signIn passes the token and login type to
 * the customer core's OAuth login.
 */
package com.evretro.mobile.features.onboading.data.datasource

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookOperationCanceledException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.features.onboading.domain.model.SocialMedia
import com.evretro.mobile.model.customer.UserProfile
import io.reactivex.disposables.CompositeDisposable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class FacebookDataSourceImpl(
    private val customerCore: CustomerCore,
    private val compositeDisposable: CompositeDisposable,
    private val loginManager: LoginManager
) : FacebookDataSource {
    override suspend fun getToken(callbackManager: CallbackManager): String =
        suspendCancellableCoroutine { continuation ->
            loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onCancel() {
                    // A cancelled login cancels the waiting coroutine instead of returning a
                    // token.
                    continuation.cancel(FacebookOperationCanceledException())
                }

                override fun onError(error: FacebookException) {
                    continuation.resumeWithException(error)
                }

                override fun onSuccess(result: LoginResult) {
                    continuation.resume(result.accessToken.token)
                }
            })
        }

    override fun signIn(socialMedia: SocialMedia, loginCallBack: CustomerCore.LoginCallback) {
        customerCore.oAuthLogin(socialMedia.token, socialMedia.loginType, loginCallBack)
    }

    override fun facebookLogout() {
        loginManager.logOut()
    }

    override suspend fun getUserSocialProfile(token: String): UserProfile =
        suspendCancellableCoroutine { continuation ->
            compositeDisposable.add(
                customerCore.getUserFacebookProfile(AccessToken.getCurrentAccessToken()).subscribe(
                    { continuation.resume(it) },
                    { continuation.resumeWithException(it) }
                )
            )
        }
}
