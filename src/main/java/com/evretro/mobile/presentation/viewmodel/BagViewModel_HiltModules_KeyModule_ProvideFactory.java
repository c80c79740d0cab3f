/*
 * Wraps KeyModule.provide as a Dagger Factory of String. get() and the static provide() both
 * return the BagViewModel key, and create() returns one shared instance built lazily through
 * InstanceHolder.
 */
package com.evretro.mobile.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BagViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BagViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Fails fast if the module method returns null.
    return Preconditions.checkNotNullFromProvides(BagViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final BagViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BagViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
