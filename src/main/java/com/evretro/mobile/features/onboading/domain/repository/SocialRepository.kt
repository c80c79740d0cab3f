/*
 * Social login contract: suspend calls obtain a SocialMedia token from Facebook or Google and a
 * UserProfile for it, each wrapped in Result, while signIn reports through a
 * CustomerCore.LoginCallback instead of returning.
 */
package com.evretro.mobile.features.onboading.domain.repository

import com.facebook.CallbackManager
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.features.onboading.domain.model.SocialMedia
import com.evretro.mobile.model.customer.UserProfile
import com.evretro.mobile.network.model.result.Result

interface SocialRepository {
    suspend fun getFacebookToken(callbackManager: CallbackManager): Result<SocialMedia>
    suspend fun getGoogleToken(googleEmail: String, googleApi: String): Result<SocialMedia>
    suspend fun getUserSocialProfile(socialMedia: SocialMedia): Result<UserProfile>
    fun signIn(socialMedia: SocialMedia, loginCallBack: CustomerCore.LoginCallback)
    fun facebookLogout()
}
