/*
 * Records first-login preferences: it clears the first-time flag, stores whether the loyalty terms
 * dialog applies from the profile's country and terms, then sets the default country code. The
 * steps run in order with no rollback, so a failure partway leaves earlier flags already written.
 * Any Exception becomes a failed Result wrapping EvretroError instead of propagating.
 */
package com.evretro.mobile.features.onboading.domain.usecase

import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.model.customer.UserProfile
import com.evretro.mobile.network.model.EvretroError
import com.evretro.mobile.network.model.result.Result
import com.evretro.mobile.persistence.repository.LocalStorageRepository
import com.evretro.mobile.presentation.activity.LoginActivity
import com.evretro.mobile.presentation.fragment.TermsAndConditionLoyaltyDialogFragment
import java.util.Locale

class FirstLoginUseCaseImpl(private val localStorageRepository: LocalStorageRepository) :
    FirstLoginUseCase {
    override suspend operator fun invoke(
        userProfile: UserProfile,
        socialLoginType: Int
    ): Result<Unit> {
        return try {
            assignNoLongerFirstTimeLogin()
            saveLoyaltyConditionByCountry(userProfile)
            LocaleUtil.setDefaultCountryCode(userProfile.cntry, false)
            Result.success(Unit)
        } catch (exception: Exception) {
            Result.failure(EvretroError(cause = exception))
        }
    }

    private fun saveLoyaltyConditionByCountry(userProfile: UserProfile) {
        // US profiles always store false; elsewhere the flag is the inverse of terms, so
        // terms=true stores false and terms=false stores true.
        if (userProfile.cntry == Locale.US.country) {
            localStorageRepository.addBooleanToSharedPreferences(
                TermsAndConditionLoyaltyDialogFragment.FIRST_TIME_VIEWING_TERMS_AND_CONDITION_LOYALTY,
                false
            )
        } else {
            localStorageRepository.addBooleanToSharedPreferences(
                TermsAndConditionLoyaltyDialogFragment.FIRST_TIME_VIEWING_TERMS_AND_CONDITION_LOYALTY,
                !userProfile.terms
            )
        }
    }

    private fun assignNoLongerFirstTimeLogin() =
        localStorageRepository.addBooleanToSharedPreferences(
            LoginActivity.FIRST_TIME_LOGIN,
            false
        )
}
