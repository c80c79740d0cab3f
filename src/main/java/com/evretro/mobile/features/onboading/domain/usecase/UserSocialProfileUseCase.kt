/*
 * Defines fetching the profile that a SocialMedia provider holds for the user, as a suspending
 * call that returns Result<UserProfile>.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import com.evretro.mobile.features.onboading.domain.model.SocialMedia
import com.evretro.mobile.model.customer.UserProfile
import com.evretro.mobile.network.model.result.Result

interface UserSocialProfileUseCase {

    suspend operator fun invoke(socialMedia: SocialMedia):Result<UserProfile>
}
