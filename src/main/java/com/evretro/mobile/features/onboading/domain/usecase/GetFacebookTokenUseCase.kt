/*
 * Suspend use case that turns a Facebook CallbackManager into a SocialMedia token wrapped in
 * Result.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import com.facebook.CallbackManager
import com.evretro.mobile.features.onboading.domain.model.SocialMedia
import com.evretro.mobile.network.model.result.Result

interface GetFacebookTokenUseCase {
    suspend operator fun invoke(callBackManager: CallbackManager): Result<SocialMedia>
}
