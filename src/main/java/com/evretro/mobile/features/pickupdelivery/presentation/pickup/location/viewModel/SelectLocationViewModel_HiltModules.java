/*
 * Registers SelectLocationViewModel with Hilt's view-model lookup in two halves. BindsModule maps
 * the injected instance into a ViewModel map under its fully qualified class name. KeyModule adds
 * that same name to a string set. The two literals must match exactly, or the set entry no longer
 * names a key in the map.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SelectLocationViewModel_HiltModules {
  private SelectLocationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.viewModel.SelectLocationViewModel")
    public abstract ViewModel binds(SelectLocationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.viewModel.SelectLocationViewModel";
    }
  }
}
