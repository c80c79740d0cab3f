/*
 * Single entry point for social tokens: Kotlin overload resolution picks Google for two strings
 * and Facebook for a CallbackManager, and both yield Result<SocialMedia>.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import com.facebook.CallbackManager
import com.evretro.mobile.features.onboading.domain.model.SocialMedia
import com.evretro.mobile.network.model.result.Result

interface GetSocialMediaTokenUseCase {
    suspend operator fun invoke(googleEmail: String, googleApi: String): Result<SocialMedia>
    suspend operator fun invoke(faceBookCallBackManager: CallbackManager): Result<SocialMedia>
}
