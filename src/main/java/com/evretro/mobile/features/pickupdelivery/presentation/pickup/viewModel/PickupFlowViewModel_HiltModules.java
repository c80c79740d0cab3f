/*
 * Registers PickupFlowViewModel with Hilt's view-model support through two modules that must use
 * the same key. BindsModule puts the instance into a map of ViewModel keyed by the class-name
 * string, and KeyModule adds that same string to a set of keys.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PickupFlowViewModel_HiltModules {
  /**
   * The private constructor keeps this holder from being instantiated; only its nested modules are
   * used.
   */
  private PickupFlowViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.evretro.mobile.features.pickupdelivery.presentation.pickup.viewModel.PickupFlowViewModel")
    public abstract ViewModel binds(PickupFlowViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.evretro.mobile.features.pickupdelivery.presentation.pickup.viewModel.PickupFlowViewModel";
    }
  }
}
