/*
 * Suspend use case that exchanges a Google email and API value for a SocialMedia token in a
 * Result.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import com.evretro.mobile.features.onboading.domain.model.SocialMedia
import com.evretro.mobile.network.model.result.Result

interface GetGoogleTokenUseCase {
    suspend operator fun invoke(googleEmail: String, googleApi: String): Result<SocialMedia>
}
