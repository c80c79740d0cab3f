/*
 * Registers PickupDeliverySwitchingViewModel with Hilt's view model lookup through two Dagger
 * modules that depend on the same key string.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PickupDeliverySwitchingViewModel_HiltModules {
  private PickupDeliverySwitchingViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the view model into the map of ViewModel bindings keyed by its fully qualified class
     * name, so a lookup under that name finds it.
     */
    @Binds
    @IntoMap
    @StringKey("com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingViewModel")
    public abstract ViewModel binds(PickupDeliverySwitchingViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the same class name to the set of keys; it has to match the map key above exactly, or
     * lookups under it fail.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingViewModel";
    }
  }
}
