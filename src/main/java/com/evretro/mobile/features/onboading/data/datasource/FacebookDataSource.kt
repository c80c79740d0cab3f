/*
 * Declares the Facebook onboarding steps: getting a login token, signing in to the customer
 * account with it, fetching the profile and logging out.
 */
package com.evretro.mobile.features.onboading.data.datasource

import com.facebook.CallbackManager
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.features.onboading.domain.model.SocialMedia
import com.evretro.mobile.model.customer.UserProfile

interface FacebookDataSource {
    suspend fun getToken(callbackManager: CallbackManager): String

    fun signIn(socialMedia: SocialMedia, loginCallBack: CustomerCore.LoginCallback)

    fun facebookLogout()

    suspend fun getUserSocialProfile(token: String): UserProfile
}
