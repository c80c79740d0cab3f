/*
 * Supplies KeyModule's class-name key to the injection graph. create() returns one shared instance
 * held in a lazily initialized holder class, and both get() and the static provide() delegate to
 * KeyModule.provide().
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PickupFlowViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PickupFlowViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the @Provides method returns null, so a null key never
    // enters the set.
    return Preconditions.checkNotNullFromProvides(PickupFlowViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PickupFlowViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PickupFlowViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
