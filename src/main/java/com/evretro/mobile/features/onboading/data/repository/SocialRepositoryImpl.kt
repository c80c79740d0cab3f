/*
 * Routes social sign-in work to either the Google or the Facebook data source and wraps token and
 * profile fetches in Result instead of letting exceptions escape. A token fetch returns a
 * SocialMedia tagged with a login type code. signIn and getUserSocialProfile later branch on that
 * code, so a SocialMedia from a token call must be passed on unchanged for it to reach the same
 * provider. Facebook logout is passed straight through to the Facebook data source.
 */
package com.evretro.mobile.features.onboading.data.repository

import com.facebook.CallbackManager
import com.facebook.FacebookException
import com.google.android.gms.auth.UserRecoverableAuthException
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.features.onboading.data.datasource.FacebookDataSource
import com.evretro.mobile.features.onboading.data.datasource.GoogleDataSource
import com.evretro.mobile.features.onboading.domain.model.SocialMedia
import com.evretro.mobile.features.onboading.domain.repository.SocialRepository
import com.evretro.mobile.model.customer.UserProfile
import com.evretro.mobile.network.model.EvretroError
import com.evretro.mobile.network.model.result.Result

/**
 * Holds no state of its own; every call delegates to one of the two injected data sources.
 */
class SocialRepositoryImpl(
    private val googleDataSource: GoogleDataSource,
    private val facebookDataSource: FacebookDataSource
) : SocialRepository {

    override suspend fun getGoogleToken(
        googleEmail: String,
        googleApi: String
    ): Result<SocialMedia> {
        return try {
            // The token is tagged GOOGLE_LOGIN, which is what later sends signIn and profile
            // lookups to googleDataSource.
            Result.success(SocialMedia(googleDataSource.getToken(googleEmail, googleApi), GOOGLE_LOGIN))
        } catch (userException: UserRecoverableAuthException) {
            // A recoverable auth failure is wrapped the same way as any other exception, but the
            // original exception is kept so a caller can still check its type.
            return Result.failure(EvretroError(message = userException.message, cause = userException))
        } catch (exception: Exception) {
            return Result.failure(EvretroError(message = exception.message, cause = exception))
        }
    }

    override fun signIn(socialMedia: SocialMedia, loginCallBack: CustomerCore.LoginCallback) {
        // There is no else branch, so a code other than 1 or 2 does nothing and loginCallBack is
        // never invoked.
        when (socialMedia.loginType) {
            FACEBOOK_LOGIN -> facebookDataSource.signIn(socialMedia, loginCallBack)
            GOOGLE_LOGIN -> googleDataSource.signIn(socialMedia, loginCallBack)
        }
    }

    override suspend fun getUserSocialProfile(socialMedia: SocialMedia): Result<UserProfile> {
        return try {
            Result.success(
                when (socialMedia.loginType) {
                    GOOGLE_LOGIN -> googleDataSource.getUserSocialProfile(socialMedia.token)
                    else -> facebookDataSource.getUserSocialProfile(socialMedia.token)
                }
            )
        } catch (exception: Exception) {
            // Unlike the token methods, the raw exception is returned here rather than a
            // EvretroError.
            Result.failure(exception)
        }
    }

    override suspend fun getFacebookToken(callbackManager: CallbackManager): Result<SocialMedia> {
        return try {
            // Tagged FACEBOOK_LOGIN so later calls dispatch to facebookDataSource.
            Result.success(SocialMedia(facebookDataSource.getToken(callbackManager), FACEBOOK_LOGIN))
        } catch (facebookException: FacebookException) {
            Result.failure(EvretroError(message = facebookException.message, cause = facebookException))
        } catch (e: Exception) {
            Result.failure(EvretroError(message = e.message, cause = e))
        }
    }

    override fun facebookLogout() {
        facebookDataSource.facebookLogout()
    }

    // Login type codes carried by SocialMedia
    private companion object {
        const val FACEBOOK_LOGIN = 1
        const val GOOGLE_LOGIN = 2
    }
}
