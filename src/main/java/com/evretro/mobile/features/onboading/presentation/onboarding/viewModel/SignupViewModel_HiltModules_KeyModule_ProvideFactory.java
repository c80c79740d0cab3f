/*
 * Gives Dagger the SignupViewModel key string. get() and provide() both call KeyModule.provide()
 * and reject a null result, and create() returns the single instance held in InstanceHolder.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SignupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SignupViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SignupViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * The holder is initialized once, on first use, so all callers share this one factory.
     */
    private static final SignupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SignupViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
