/*
 * Declares the component method that injects a SignInFragment's fields.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding;

public interface SignInFragment_GeneratedInjector {
  void injectSignInFragment(SignInFragment signInFragment);
}
