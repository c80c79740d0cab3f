/*
 * Holds the one required "user_profile" argument of the sign-up success screen in a map, and
 * converts it to and from a Bundle or a SavedStateHandle. The receiving side calls fromBundle or
 * fromSavedStateHandle, and the sending side uses Builder or toBundle/toSavedStateHandle to go the
 * other way. Every public entry point rejects a missing or null profile, so an instance that comes
 * out of them always holds a profile. Equality and hashing depend only on that profile.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.evretro.mobile.model.customer.UserProfile;

import java.io.Serializable;
import java.util.HashMap;

public class SignUpSuccessFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by the argument name; it holds at most the single "user_profile" entry, which
   * every other method reads.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Empty instance used only by fromBundle and fromSavedStateHandle, which put the profile in
   * before returning it.
   */
  @SuppressWarnings("unchecked")
  private SignUpSuccessFragmentArgs() {
  }

  /**
   * Copies the Builder's map, so later setUserProfile calls on that Builder do not change an
   * instance that has already been built.
   */
  @SuppressWarnings("unchecked")
  private SignUpSuccessFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  /**
   * Throws IllegalArgumentException when the key is absent or maps to null, because the argument
   * has no default value to fall back on.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public static SignUpSuccessFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SignUpSuccessFragmentArgs __result = new SignUpSuccessFragmentArgs();
    // Gives the Bundle this app's class loader so it can unparcel UserProfile; without it, reading
    // a Bundle that arrived parceled could fail to find the class.
    bundle.setClassLoader(SignUpSuccessFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("user_profile")) {
      if (Parcelable.class.isAssignableFrom(UserProfile.class) || Serializable.class.isAssignableFrom(UserProfile.class)) {
        UserProfile userProfile = (UserProfile) bundle.get("user_profile");
        if (userProfile == null) {
          throw new IllegalArgumentException("Argument \"user_profile\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("user_profile", userProfile);
      } else {
        throw new UnsupportedOperationException(UserProfile.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"user_profile\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  /**
   * Follows the same presence and non-null rules as fromBundle, but sets no class loader and makes
   * no Parcelable/Serializable check before the cast.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public static SignUpSuccessFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    SignUpSuccessFragmentArgs __result = new SignUpSuccessFragmentArgs();
    if (savedStateHandle.contains("user_profile")) {
      UserProfile userProfile = (UserProfile) savedStateHandle.get("user_profile");
      if (userProfile == null) {
        throw new IllegalArgumentException("Argument \"user_profile\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("user_profile", userProfile);
    } else {
      throw new IllegalArgumentException("Required argument \"user_profile\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  /**
   * Plain cast of the stored entry; nothing else is ever put under this key, so the cast matches
   * what was stored.
   */
  @SuppressWarnings({"unchecked","GetterOnBuilder"})
  @NonNull
  public UserProfile getUserProfile() {
    return (UserProfile) arguments.get("user_profile");
  }

  /**
   * Uses putParcelable when UserProfile is Parcelable (or the value is null) and putSerializable
   * otherwise; if the map is empty it returns an empty Bundle.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("user_profile")) {
      UserProfile userProfile = (UserProfile) arguments.get("user_profile");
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

  /**
   * Makes the same Parcelable-first choice as toBundle, but writes into a new SavedStateHandle
   * with set.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("user_profile")) {
      UserProfile userProfile = (UserProfile) arguments.get("user_profile");
      if (Parcelable.class.isAssignableFrom(UserProfile.class) || userProfile == null) {
        __result.set("user_profile", (Parcelable) Parcelable.class.cast(userProfile));
      } else if (Serializable.class.isAssignableFrom(UserProfile.class)) {
        __result.set("user_profile", (Serializable) Serializable.class.cast(userProfile));
      } else {
        throw new UnsupportedOperationException(UserProfile.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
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
    SignUpSuccessFragmentArgs that = (SignUpSuccessFragmentArgs) object;
    // Compares whether the key is present before comparing values, so an empty map and a map
    // holding a profile are never equal.
    if (arguments.containsKey("user_profile") != that.arguments.containsKey("user_profile")) {
      return false;
    }
    // Null-safe comparison: two null profiles count as equal, and one null with one non-null does
    // not.
    if (getUserProfile() != null ? !getUserProfile().equals(that.getUserProfile()) : that.getUserProfile() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For a null profile the result is 31*1+0 = 31; otherwise it is 31 plus the profile's hash,
    // which keeps equal instances hashing alike.
    result = 31 * result + (getUserProfile() != null ? getUserProfile().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SignUpSuccessFragmentArgs{"
        + "userProfile=" + getUserProfile()
        + "}";
  }

  /**
   * Mutable holder for making or changing args; both constructors put a non-null profile in, so
   * build never returns an empty instance.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull SignUpSuccessFragmentArgs original) {
      // Copies the source map, so setters on this Builder leave the original instance unchanged.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull UserProfile userProfile) {
      if (userProfile == null) {
        throw new IllegalArgumentException("Argument \"user_profile\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("user_profile", userProfile);
    }

    @NonNull
    public SignUpSuccessFragmentArgs build() {
      SignUpSuccessFragmentArgs result = new SignUpSuccessFragmentArgs(arguments);
      return result;
    }

    /**
     * Replaces the profile and returns this Builder so calls can be chained; null is rejected just
     * as in the constructor.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setUserProfile(@NonNull UserProfile userProfile) {
      if (userProfile == null) {
        throw new IllegalArgumentException("Argument \"user_profile\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("user_profile", userProfile);
      return this;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public UserProfile getUserProfile() {
      return (UserProfile) arguments.get("user_profile");
    }
  }
}
