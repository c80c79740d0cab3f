/*
 * Wraps the key string from PickupDeliverySwitchingViewModel_HiltModules.KeyModule as a Dagger
 * Factory<String>.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PickupDeliverySwitchingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  private static final class InstanceHolder {
    /**
     * The holder idiom defers creation of the single stateless factory to the first create() call
     * and makes it thread-safe.
     */
    private static final PickupDeliverySwitchingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PickupDeliverySwitchingViewModel_HiltModules_KeyModule_ProvideFactory();
  }

  @Override
  public String get() {
    return provide();
  }

  public static PickupDeliverySwitchingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // This throws only if KeyModule.provide() returns null, which cannot happen while it returns a
    // constant.
    return Preconditions.checkNotNullFromProvides(PickupDeliverySwitchingViewModel_HiltModules.KeyModule.provide());
  }
}
