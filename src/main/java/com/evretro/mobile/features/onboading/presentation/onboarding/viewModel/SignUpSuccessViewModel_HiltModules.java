/*
 * Registers SignUpSuccessViewModel under its fully qualified class name twice: KeyModule
 * contributes the name to a set of strings, and BindsModule contributes the view model, typed as
 * ViewModel, to a map keyed by that name.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SignUpSuccessViewModel_HiltModules {
  private SignUpSuccessViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignUpSuccessViewModel";
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignUpSuccessViewModel")
    public abstract ViewModel binds(SignUpSuccessViewModel vm);
  }
}
