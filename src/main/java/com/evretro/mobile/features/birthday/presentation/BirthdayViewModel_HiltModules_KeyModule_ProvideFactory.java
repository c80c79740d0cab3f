/*
 * Wraps KeyModule.provide as a Factory<String> with no state, so every caller can share one
 * instance.
 */
package com.evretro.mobile.features.birthday.presentation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BirthdayViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BirthdayViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if provide returns null, but here provide always returns a string literal.
    return Preconditions.checkNotNullFromProvides(BirthdayViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM creates INSTANCE on the first call to create, with no explicit locking needed.
   */
  private static final class InstanceHolder {
    private static final BirthdayViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BirthdayViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
