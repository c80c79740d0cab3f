/*
 * Holds the two navigation actions out of SignUpSignInFragment, one to sign-in and one to signup.
 * Each is an ActionOnlyNavDirections that carries only its resource id and no arguments.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evretro.mobile.R;

public class SignUpSignInFragmentDirections {
  private SignUpSignInFragmentDirections() {
  }

  public static NavDirections actionSignUpSignInFragmentToSignInFragment() {
    return new ActionOnlyNavDirections(R.id.action_signUpSignInFragment_to_signInFragment);
  }

  public static NavDirections actionSignUpSignInFragmentToSignupFragment() {
    return new ActionOnlyNavDirections(R.id.action_signUpSignInFragment_to_signupFragment);
  }
}
