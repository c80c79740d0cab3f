/*
 * Registers DigitalAccountViewModel with Hilt: BindsModule puts the injected instance into a
 * ViewModel map keyed by its fully qualified class name, and KeyModule adds that same name to a
 * string set, so the two modules must stay in step.
 */
package com.evretro.mobile.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DigitalAccountViewModel_HiltModules {
  private DigitalAccountViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.evretro.mobile.presentation.viewmodel.DigitalAccountViewModel")
    public abstract ViewModel binds(DigitalAccountViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Same text as the StringKey in BindsModule above.
      return "com.evretro.mobile.presentation.viewmodel.DigitalAccountViewModel";    }
  }
}
