/*
 * Injectable pass-through to SocialRepository.getGoogleToken; it forwards the email and API
 * arguments in the same order and returns the repository's Result unchanged, adding no validation
 * of its own.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import com.evretro.mobile.features.onboading.domain.model.SocialMedia
import com.evretro.mobile.features.onboading.domain.repository.SocialRepository
import com.evretro.mobile.network.model.result.Result
import javax.inject.Inject

class GetGoogleTokenUseCaseImpl @Inject constructor(private val socialRepository: SocialRepository) :
    GetGoogleTokenUseCase {
    override suspend operator fun invoke(googleEmail: String, googleApi: String): Result<SocialMedia> =
        socialRepository.getGoogleToken(googleEmail, googleApi)

}
