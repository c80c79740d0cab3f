/*
 * Supplies the view-model name from KeyModule to Dagger as a Factory. create() always returns one
 * shared instance, which the nested holder class builds on first access. Both get() and provide()
 * delegate to KeyModule.provide() and throw if it returns null.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SelectLocationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SelectLocationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SelectLocationViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SelectLocationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SelectLocationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
