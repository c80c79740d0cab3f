/*
 * Registers PickupDeliveryBagViewModel with Hilt's view model lookup through two Dagger modules
 * that depend on one shared key string.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PickupDeliveryBagViewModel_HiltModules {
  private PickupDeliveryBagViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the view model into a map of ViewModel keyed by its fully qualified class name, so a
     * lookup under that name yields this view model.
     */
    @Binds
    @IntoMap
    @StringKey("com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliveryBagViewModel")
    public abstract ViewModel binds(PickupDeliveryBagViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the same class name to a set of keys; it must match the map key above character for
     * character.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliveryBagViewModel";
    }
  }
}
