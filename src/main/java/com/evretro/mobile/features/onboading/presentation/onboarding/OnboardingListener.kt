/*
 * Lets onboarding screens hand login callback states to a host and share its fingerprint state.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding

import com.evretro.mobile.features.onboading.domain.model.LoginCallBackState

interface OnboardingListener {

    fun handleLoginCallBackState(loginCallBackState: LoginCallBackState)

    var fingerPrintState: OnBoardingActivity.OnBoardingFingerprintState
}
