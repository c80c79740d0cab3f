/*
 * Delegates Facebook logout straight to SocialRepository, adding no state or error handling of its
 * own.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import com.evretro.mobile.features.onboading.domain.repository.SocialRepository

class FacebookLogoutUseCaseImpl(private val socialRepository: SocialRepository) :
    FacebookLogoutUseCase {
    override operator fun invoke() {
        socialRepository.facebookLogout()
    }
}
