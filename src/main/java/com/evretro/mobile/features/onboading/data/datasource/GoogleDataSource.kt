/*
 * Declares the Google onboarding steps: exchanging an account email and API value for a token,
 * signing in with it, and fetching the profile.
 */
package com.evretro.mobile.features.onboading.data.datasource

import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.features.onboading.domain.model.SocialMedia
import com.evretro.mobile.model.customer.UserProfile

interface GoogleDataSource {
    suspend fun getToken(googleEmail: String, googleApi: String): String

    fun signIn(socialMedia: SocialMedia, loginCallBack: CustomerCore.LoginCallback)

    suspend fun getUserSocialProfile(token: String): UserProfile
}
