package com.evretro.mobile.features.onboading.presentation.onboarding.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Adds SignInViewModel's fully qualified name to a string set through KeyModule, and through
 * BindsModule maps that same name to the view model as a ViewModel.
 */
public final class SignInViewModel_HiltModules {
  private SignInViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignInViewModel";
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignInViewModel")
    public abstract ViewModel binds(SignInViewModel vm);
  }
}
