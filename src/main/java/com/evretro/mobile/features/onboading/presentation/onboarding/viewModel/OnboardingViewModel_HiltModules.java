/*
 * Registers OnboardingViewModel in two Dagger multibindings under its fully qualified class name:
 * KeyModule adds the name to a set of strings and BindsModule maps the same name to the view model
 * as a ViewModel.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class OnboardingViewModel_HiltModules {
  private OnboardingViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.OnboardingViewModel";
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.OnboardingViewModel")
    public abstract ViewModel binds(OnboardingViewModel vm);
  }
}
