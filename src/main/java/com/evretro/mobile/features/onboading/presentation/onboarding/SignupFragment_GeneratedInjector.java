/*
 * Declares the method an injection component implements to fill a SignupFragment's fields.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding;

public interface SignupFragment_GeneratedInjector {
  void injectSignupFragment(SignupFragment signupFragment);
}
