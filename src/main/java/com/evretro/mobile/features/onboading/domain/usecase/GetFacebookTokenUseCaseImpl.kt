/*
 * Injectable pass-through to SocialRepository.getFacebookToken that returns the repository's
 * Result unchanged, so all success and failure handling lives in the repository.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import com.facebook.CallbackManager
import com.evretro.mobile.features.onboading.domain.model.SocialMedia
import com.evretro.mobile.features.onboading.domain.repository.SocialRepository
import com.evretro.mobile.network.model.result.Result
import javax.inject.Inject

class GetFacebookTokenUseCaseImpl @Inject constructor(private val socialRepository: SocialRepository) :
    GetFacebookTokenUseCase {
    override suspend operator fun invoke(callBackManager: CallbackManager): Result<SocialMedia> =
        socialRepository.getFacebookToken(callBackManager)
}
