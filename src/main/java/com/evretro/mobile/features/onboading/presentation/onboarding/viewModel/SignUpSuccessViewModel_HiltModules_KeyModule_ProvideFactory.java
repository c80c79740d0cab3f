/*
 * Provides the SignUpSuccessViewModel key string as a Dagger Factory, with get() and the static
 * provide() both delegating to KeyModule.provide(). checkNotNullFromProvides throws if that method
 * returns null, and create() always returns one shared instance.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SignUpSuccessViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SignUpSuccessViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SignUpSuccessViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * Created on first access through the holder class, so no instance exists until create() is
     * called.
     */
    private static final SignUpSuccessViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SignUpSuccessViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
