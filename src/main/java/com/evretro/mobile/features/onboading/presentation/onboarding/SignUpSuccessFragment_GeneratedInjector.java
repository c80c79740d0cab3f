/*
 * Declares the method an injection component implements to fill a SignUpSuccessFragment's fields.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding;

public interface SignUpSuccessFragment_GeneratedInjector {
  void injectSignUpSuccessFragment(SignUpSuccessFragment signUpSuccessFragment);
}
