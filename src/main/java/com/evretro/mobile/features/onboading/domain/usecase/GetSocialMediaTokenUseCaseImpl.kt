/*
 * Routes each invoke overload to the matching provider use case, so callers depend on one type
 * while the Google and Facebook token logic stays separately injectable.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import com.facebook.CallbackManager
import com.evretro.mobile.features.onboading.domain.model.SocialMedia
import com.evretro.mobile.network.model.result.Result
import javax.inject.Inject

class GetSocialMediaTokenUseCaseImpl @Inject constructor(
    private val getGoogleTokenUseCase: GetGoogleTokenUseCase,
    private val getFacebookTokenUseCase: GetFacebookTokenUseCase
) : GetSocialMediaTokenUseCase {

    /**
     * Results pass through untouched, so a provider failure reaches the caller as is.
     */
    override suspend operator fun invoke(
        googleEmail: String,
        googleApi: String
    ): Result<SocialMedia> =
        getGoogleTokenUseCase(googleEmail, googleApi)

    override suspend operator fun invoke(faceBookCallBackManager: CallbackManager): Result<SocialMedia> =
        getFacebookTokenUseCase(faceBookCallBackManager)

}
