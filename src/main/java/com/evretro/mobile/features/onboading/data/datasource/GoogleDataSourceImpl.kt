/*
 * Bridges Google sign-in into coroutines. It fetches an OAuth token for a Google account on the
 * injected dispatcher, and passes a social token and login type to the customer core's OAuth
 * login. It also turns the customer core's Rx profile lookup into a suspending call. getToken and
 * getUserSocialProfile suspend until they have a result, while signIn reports only through the
 * supplied callback. Profile subscriptions are held in the shared CompositeDisposable.
 */
package com.evretro.mobile.features.onboading.data.datasource

import android.accounts.Account
import android.content.Context

import com.google.android.gms.auth.GoogleAuthUtil
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.features.onboading.domain.model.SocialMedia
import com.evretro.mobile.model.customer.UserProfile

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class GoogleDataSourceImpl constructor(
    @ApplicationContext val context: Context,
    private val dispatcher: CoroutineDispatcher,
    private val customerCore: CustomerCore,
    private val compositeDisposable: CompositeDisposable
) : GoogleDataSource {

    override suspend fun getToken(
        googleEmail: String,
        googleApi: String
    ): String {
        // GoogleAuthUtil.getToken blocks and must not run on the main thread, so withContext moves
        // it to the injected dispatcher. The caller suspends until a token is returned or an
        // exception is thrown.
        return withContext(dispatcher) {
            GoogleAuthUtil.getToken(
                context, Account(
                    googleEmail,
                    GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE
                ), googleApi
            )
        }
    }

    override fun signIn(
        socialMedia: SocialMedia,
        loginCallBack: CustomerCore.LoginCallback
    ) {
        customerCore.oAuthLogin(
            socialMedia.token,
            socialMedia.loginType,
            loginCallBack
        )
    }

    override suspend fun getUserSocialProfile(token: String): UserProfile {
        // Suspends until the Rx source's first success or error. A success resumes with a new
        // UserProfile, and an error is rethrown at the suspension point.
        return suspendCancellableCoroutine { cancellableContinuation ->
            compositeDisposable.add(
                customerCore.getUserGoogleProfile(token)
                    .subscribe(
                        { userGoogleProfile ->
                            val profile = UserProfile()
                            profile.lastName = userGoogleProfile.lastName
                            profile.firstName = userGoogleProfile.firstName
                            // Only the names and a login type fixed at 2 are copied, so every
                            // other profile field keeps its default.
                            profile.loginType = 2
                            cancellableContinuation.resume(profile)
                        },
                        { error ->
                            cancellableContinuation.resumeWithException(error)
                        }
                    )
            )
        }
    }
}
