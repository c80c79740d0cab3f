/*
 * Fetches the social profile by calling SocialRepository.getUserSocialProfile directly; its
 * Result, whether success or failure, is returned unchanged.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import com.evretro.mobile.features.onboading.domain.model.SocialMedia
import com.evretro.mobile.features.onboading.domain.repository.SocialRepository

class UserSocialProfileUseCaseImpl(private val socialRepository: SocialRepository):UserSocialProfileUseCase {

    override suspend operator fun invoke(socialMedia: SocialMedia) =
        socialRepository.getUserSocialProfile(socialMedia = socialMedia)
}
