/*
 * Hands the SignUpSignInViewModel key string to Dagger as a Factory. Both get() and the static
 * provide() call KeyModule.provide() and pass its result through checkNotNullFromProvides, which
 * throws if it is null.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SignUpSignInViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SignUpSignInViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SignUpSignInViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * The holder class lazily creates one shared factory, so every call to create() returns that
     * same instance.
     */
    private static final SignUpSignInViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SignUpSignInViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
