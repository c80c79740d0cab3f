/*
 * Registers ContactUsViewModel with Hilt's view model lookup: BindsModule maps the injected
 * instance under its fully qualified class name in a ViewModel map, and KeyModule contributes the
 * same name to a set of keys.
 */
package com.evretro.mobile.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ContactUsViewModel_HiltModules {
  private ContactUsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.evretro.mobile.presentation.viewmodel.ContactUsViewModel")
    public abstract ViewModel binds(ContactUsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Has to match the StringKey used in BindsModule exactly.
      return "com.evretro.mobile.presentation.viewmodel.ContactUsViewModel";    }
  }
}
