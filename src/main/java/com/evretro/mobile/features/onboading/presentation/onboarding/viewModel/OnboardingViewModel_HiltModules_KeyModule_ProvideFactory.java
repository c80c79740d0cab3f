/*
 * Dagger factory for OnboardingViewModel_HiltModules.KeyModule.provide: the view-model key, the class name that
 * the activity component lists in getViewModelKeys.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OnboardingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  /**
   * Gives the same value as the static provide, for callers holding the factory object.
   */
  @Override
  public String get() {
    return provide();
  }

  public static OnboardingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Always returns the one shared instance; the holder class is initialized on first use, once,
    // by the JVM.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(OnboardingViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final OnboardingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OnboardingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
