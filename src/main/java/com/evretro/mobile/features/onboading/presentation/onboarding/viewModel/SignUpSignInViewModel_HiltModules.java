/*
 * Registers SignUpSignInViewModel under its fully qualified class name in two Dagger
 * multibindings: KeyModule puts the name into a set of strings and BindsModule puts the view model
 * into a ViewModel map.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SignUpSignInViewModel_HiltModules {
  private SignUpSignInViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignUpSignInViewModel";
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignUpSignInViewModel")
    public abstract ViewModel binds(SignUpSignInViewModel vm);
  }
}
