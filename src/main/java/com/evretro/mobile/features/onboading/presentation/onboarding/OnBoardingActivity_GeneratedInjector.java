/*
 * Lets a component inject the fields of an OnBoardingActivity.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding;

public interface OnBoardingActivity_GeneratedInjector {
  void injectOnBoardingActivity(OnBoardingActivity onBoardingActivity);
}
