/*
 * Builds the navigation action from the sign-up screen to the sign-up success screen and carries
 * the required user profile. The static factory creates the action. Its getArguments packs the
 * profile under "user_profile", the same key SignUpSuccessFragmentArgs.fromBundle reads, and
 * getActionId gives the graph action to follow.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.evretro.mobile.R;
import com.evretro.mobile.model.customer.UserProfile;

import java.io.Serializable;
import java.util.HashMap;

public class SignupFragmentDirections {
  /**
   * Has no instances; callers use only the static factory.
   */
  private SignupFragmentDirections() {
  }

  @NonNull
  public static ActionSignupFragmentToSignUpSuccessFragment actionSignupFragmentToSignUpSuccessFragment(
      @NonNull UserProfile userProfile) {
    return new ActionSignupFragmentToSignUpSuccessFragment(userProfile);
  }

  @SuppressWarnings("unchecked")
  public static class ActionSignupFragmentToSignUpSuccessFragment implements NavDirections {
    /**
     * Holds the "user_profile" entry, which is always present because the constructor and the
     * setter both reject null.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionSignupFragmentToSignUpSuccessFragment(@NonNull UserProfile userProfile) {
      if (userProfile == null) {
        throw new IllegalArgumentException("Argument \"user_profile\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("user_profile", userProfile);
    }

    /**
     * Replaces the profile on this same action object and returns it, so one action can be reused
     * with a different profile.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSignupFragmentToSignUpSuccessFragment setUserProfile(
        @NonNull UserProfile userProfile) {
      if (userProfile == null) {
        throw new IllegalArgumentException("Argument \"user_profile\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("user_profile", userProfile);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("user_profile")) {
        UserProfile userProfile = (UserProfile) arguments.get("user_profile");
        // Picks Parcelable first when UserProfile implements it; the null branch is never reached
        // from here, because null cannot be stored.
        if (Parcelable.class.isAssignableFrom(UserProfile.class) || userProfile == null) {
          __result.putParcelable("user_profile", (Parcelable) Parcelable.class.cast(userProfile));
        } else if (Serializable.class.isAssignableFrom(UserProfile.class)) {
          __result.putSerializable("user_profile", (Serializable) Serializable.class.cast(userProfile));
        } else {
          throw new UnsupportedOperationException(UserProfile.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public UserProfile getUserProfile() {
      return (UserProfile) arguments.get("user_profile");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSignupFragmentToSignUpSuccessFragment that = (ActionSignupFragmentToSignUpSuccessFragment) object;
      if (arguments.containsKey("user_profile") != that.arguments.containsKey("user_profile")) {
        return false;
      }
      if (getUserProfile() != null ? !getUserProfile().equals(that.getUserProfile()) : that.getUserProfile() != null) {
        return false;
      }
      // Unlike the args class, two actions are equal only if their action ids also match.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getUserProfile() != null ? getUserProfile().hashCode() : 0);
      // With a profile hash h the result is 31*(31+h)+actionId, and int overflow wraps around
      // silently.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSignupFragmentToSignUpSuccessFragment(actionId=" + getActionId()  + "){"
          + "userProfile=" + getUserProfile()
          + "}";
    }

    /**
     * Returns a fixed resource id, which the navigation framework pairs with getArguments to open
     * the success screen.
     */
    @Override
    public int getActionId() {
      return R.id.action_signupFragment_to_signUpSuccessFragment;
    }
  }
}
