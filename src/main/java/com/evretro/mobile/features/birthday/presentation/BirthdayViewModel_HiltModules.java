/*
 * Registers BirthdayViewModel for Hilt's view model lookup. KeyModule adds the class name to a set
 * of keys, and BindsModule puts the view model into a map under that same string.
 */
package com.evretro.mobile.features.birthday.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class BirthdayViewModel_HiltModules {
  private BirthdayViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must match the StringKey below character for character, or the key will not find its map
      // entry.
      return "com.evretro.mobile.features.birthday.presentation.BirthdayViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.evretro.mobile.features.birthday.presentation.BirthdayViewModel")
    public abstract ViewModel binds(BirthdayViewModel vm);
  }
}
