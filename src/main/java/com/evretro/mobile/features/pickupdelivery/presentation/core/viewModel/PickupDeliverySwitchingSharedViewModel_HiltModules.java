/*
 * Registers PickupDeliverySwitchingSharedViewModel with Hilt's view model lookup through two
 * Dagger modules that must agree on one key string.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PickupDeliverySwitchingSharedViewModel_HiltModules {
  private PickupDeliverySwitchingSharedViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the view model into the map of ViewModel bindings under its fully qualified class name,
     * which becomes its lookup key.
     */
    @Binds
    @IntoMap
    @StringKey("com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingSharedViewModel")
    public abstract ViewModel binds(PickupDeliverySwitchingSharedViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes the identical class name to a set of keys; if it differs from the map key above,
     * lookups under this name fail.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingSharedViewModel";
    }
  }
}
