/*
 * Suspend use case that runs first-login bookkeeping for a profile and reports success or failure
 * as Result<Unit>.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import com.evretro.mobile.model.customer.UserProfile
import com.evretro.mobile.network.model.result.Result

interface FirstLoginUseCase {
    suspend operator fun invoke(
        userProfile: UserProfile,
        socialLoginType: Int
    ): Result<Unit>
}
