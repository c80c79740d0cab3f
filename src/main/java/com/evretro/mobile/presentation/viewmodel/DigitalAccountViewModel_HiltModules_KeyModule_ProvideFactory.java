/*
 * Turns KeyModule.provide into a Dagger Factory of String: get() delegates to the static
 * provide(), which returns the DigitalAccountViewModel key, and create() always hands back the
 * single lazily created instance from InstanceHolder.
 */
package com.evretro.mobile.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DigitalAccountViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DigitalAccountViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null from the module method throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(DigitalAccountViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final DigitalAccountViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DigitalAccountViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
