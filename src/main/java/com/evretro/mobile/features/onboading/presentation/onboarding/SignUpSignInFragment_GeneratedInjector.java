/*
 * Declares the component method that injects a SignUpSignInFragment's fields.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding;

public interface SignUpSignInFragment_GeneratedInjector {
  void injectSignUpSignInFragment(SignUpSignInFragment signUpSignInFragment);
}
