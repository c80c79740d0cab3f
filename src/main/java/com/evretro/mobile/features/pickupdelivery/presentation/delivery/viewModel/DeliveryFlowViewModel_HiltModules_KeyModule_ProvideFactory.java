/*
 * Supplies the view-model name from KeyModule to Dagger as a Factory. create() always returns one
 * shared instance, which the nested holder class builds on first access. Both get() and provide()
 * delegate to KeyModule.provide() and throw if it returns null.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeliveryFlowViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DeliveryFlowViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(DeliveryFlowViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final DeliveryFlowViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DeliveryFlowViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
