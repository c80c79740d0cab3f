/*
 * Supplies BiometricsUseCase by passing the application Context from its provider to
 * OnBoardingModule.providesBiometricsUseCase. The module instance is fixed at construction, while
 * the Context is looked up on each get().
 */
package com.evretro.mobile.features.onboading.di;

import android.content.Context;

import com.evretro.mobile.features.onboading.domain.usecase.BiometricsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OnBoardingModule_ProvidesBiometricsUseCaseFactory implements Factory<BiometricsUseCase> {
  private final OnBoardingModule module;

  private final Provider<Context> appContextProvider;

  public OnBoardingModule_ProvidesBiometricsUseCaseFactory(OnBoardingModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public BiometricsUseCase get() {
    // Gives no caching here, so each get() asks the module for a use case again.
    return providesBiometricsUseCase(module, appContextProvider.get());
  }

  public static OnBoardingModule_ProvidesBiometricsUseCaseFactory create(OnBoardingModule module,
      Provider<Context> appContextProvider) {
    return new OnBoardingModule_ProvidesBiometricsUseCaseFactory(module, appContextProvider);
  }

  public static BiometricsUseCase providesBiometricsUseCase(OnBoardingModule instance,
      Context appContext) {
    // Rejects a null result from the module method by throwing, so callers never receive null.
    return Preconditions.checkNotNullFromProvides(instance.providesBiometricsUseCase(appContext));
  }
}
