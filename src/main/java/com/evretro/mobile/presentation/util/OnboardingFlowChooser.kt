/*
 * Picks which activity class starts onboarding: the new onboarding screen when the flag is on, and
 * the login screen otherwise.
 */
package com.evretro.mobile.presentation.util

import androidx.appcompat.app.AppCompatActivity
import com.evretro.mobile.features.onboading.presentation.onboarding.OnBoardingActivity
import com.evretro.mobile.presentation.activity.LoginActivity

class OnboardingFlowChooser {

    companion object OnboardingType {

        @JvmStatic
        fun getOnboardingClassByFlag(isNewOnboardingEnabled: Boolean): Class<out AppCompatActivity> {
            return if (isNewOnboardingEnabled) OnBoardingActivity::class.java else LoginActivity::class.java
        }
    }
}
