/*
 * Wraps the key string from PickupDeliveryBagViewModel_HiltModules.KeyModule as a Dagger
 * Factory<String>.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PickupDeliveryBagViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  private static final class InstanceHolder {
    /**
     * With the holder idiom, the one stateless instance is created on the first create() call, and
     * class initialization makes that step thread-safe.
     */
    private static final PickupDeliveryBagViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PickupDeliveryBagViewModel_HiltModules_KeyModule_ProvideFactory();
  }

  @Override
  public String get() {
    return provide();
  }

  public static PickupDeliveryBagViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // This throws if KeyModule.provide() returns null; because that method returns a constant, it
    // never does.
    return Preconditions.checkNotNullFromProvides(PickupDeliveryBagViewModel_HiltModules.KeyModule.provide());
  }
}
