/*
 * Wraps the key string from PickupDeliverySwitchingSharedViewModel_HiltModules.KeyModule as a
 * Dagger Factory<String>.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PickupDeliverySwitchingSharedViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  private static final class InstanceHolder {
    /**
     * The holder class creates the single stateless factory lazily on first use, and class
     * initialization makes this thread-safe.
     */
    private static final PickupDeliverySwitchingSharedViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PickupDeliverySwitchingSharedViewModel_HiltModules_KeyModule_ProvideFactory();
  }

  @Override
  public String get() {
    return provide();
  }

  public static PickupDeliverySwitchingSharedViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // The null check only guards the contract, since KeyModule.provide() returns a constant
    // string.
    return Preconditions.checkNotNullFromProvides(PickupDeliverySwitchingSharedViewModel_HiltModules.KeyModule.provide());
  }
}
