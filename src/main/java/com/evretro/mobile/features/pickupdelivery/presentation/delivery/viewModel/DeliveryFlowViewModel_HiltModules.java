/*
 * Registers DeliveryFlowViewModel with Hilt's view-model lookup in two halves. BindsModule puts
 * the injected instance into a ViewModel map, keyed by the fully qualified class name. KeyModule
 * adds that same name to a set of strings. The two literals must stay identical, or the set entry
 * no longer names a key in the map.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DeliveryFlowViewModel_HiltModules {
  private DeliveryFlowViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.evretro.mobile.features.pickupdelivery.presentation.delivery.viewModel.DeliveryFlowViewModel")
    public abstract ViewModel binds(DeliveryFlowViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.evretro.mobile.features.pickupdelivery.presentation.delivery.viewModel.DeliveryFlowViewModel";
    }
  }
}
