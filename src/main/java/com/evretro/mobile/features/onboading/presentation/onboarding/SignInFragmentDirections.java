/*
 * Gives SignInFragment's one navigation action, to the signup fragment, as an argument-free
 * NavDirections built from that action's resource id.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evretro.mobile.R;

public class SignInFragmentDirections {
  private SignInFragmentDirections() {
  }

  public static NavDirections actionSignInFragmentToSignupFragment() {
    return new ActionOnlyNavDirections(R.id.action_signInFragment_to_signupFragment);
  }
}
