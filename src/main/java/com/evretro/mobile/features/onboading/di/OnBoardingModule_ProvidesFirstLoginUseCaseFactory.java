/*
 * Supplies FirstLoginUseCase by passing a LocalStorageRepository to
 * OnBoardingModule.providesFirstLoginUseCase. The module is set once, and the repository provider
 * is queried each time get() is called.
 */
package com.evretro.mobile.features.onboading.di;

import com.evretro.mobile.features.onboading.domain.usecase.FirstLoginUseCase;
import com.evretro.mobile.persistence.repository.LocalStorageRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OnBoardingModule_ProvidesFirstLoginUseCaseFactory implements Factory<FirstLoginUseCase> {
  private final OnBoardingModule module;

  private final Provider<LocalStorageRepository> localStorageRepositoryProvider;

  public OnBoardingModule_ProvidesFirstLoginUseCaseFactory(OnBoardingModule module,
      Provider<LocalStorageRepository> localStorageRepositoryProvider) {
    this.module = module;
    this.localStorageRepositoryProvider = localStorageRepositoryProvider;
  }

  @Override
  public FirstLoginUseCase get() {
    // Gives no caching here, so each get() returns whatever the module builds on that call.
    return providesFirstLoginUseCase(module, localStorageRepositoryProvider.get());
  }

  public static OnBoardingModule_ProvidesFirstLoginUseCaseFactory create(OnBoardingModule module,
      Provider<LocalStorageRepository> localStorageRepositoryProvider) {
    // Keeps the provider unresolved, so local storage is not touched until a use case is
    // requested.
    return new OnBoardingModule_ProvidesFirstLoginUseCaseFactory(module, localStorageRepositoryProvider);
  }

  public static FirstLoginUseCase providesFirstLoginUseCase(OnBoardingModule instance,
      LocalStorageRepository localStorageRepository) {
    // Turns a null from the module method into an exception instead of passing it on.
    return Preconditions.checkNotNullFromProvides(instance.providesFirstLoginUseCase(localStorageRepository));
  }
}
