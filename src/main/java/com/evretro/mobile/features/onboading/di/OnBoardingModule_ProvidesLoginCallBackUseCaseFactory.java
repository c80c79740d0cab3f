/*
 * Supplies LoginCallBackUseCase by passing a LoginRepository to
 * OnBoardingModule.providesLoginCallBackUseCase. The module is set once at construction, and the
 * repository provider is queried on each get().
 */
package com.evretro.mobile.features.onboading.di;

import com.evretro.mobile.features.onboading.domain.repository.LoginRepository;
import com.evretro.mobile.features.onboading.domain.usecase.LoginCallBackUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OnBoardingModule_ProvidesLoginCallBackUseCaseFactory implements Factory<LoginCallBackUseCase> {
  private final OnBoardingModule module;

  private final Provider<LoginRepository> loginRepositoryProvider;

  public OnBoardingModule_ProvidesLoginCallBackUseCaseFactory(OnBoardingModule module,
      Provider<LoginRepository> loginRepositoryProvider) {
    this.module = module;
    this.loginRepositoryProvider = loginRepositoryProvider;
  }

  @Override
  public LoginCallBackUseCase get() {
    // Creates a new use case from the module on each call; this class keeps no instance.
    return providesLoginCallBackUseCase(module, loginRepositoryProvider.get());
  }

  public static OnBoardingModule_ProvidesLoginCallBackUseCaseFactory create(OnBoardingModule module,
      Provider<LoginRepository> loginRepositoryProvider) {
    // Stores the provider only, so no LoginRepository exists until get() runs.
    return new OnBoardingModule_ProvidesLoginCallBackUseCaseFactory(module, loginRepositoryProvider);
  }

  public static LoginCallBackUseCase providesLoginCallBackUseCase(OnBoardingModule instance,
      LoginRepository loginRepository) {
    // Turns a null from the module into an exception instead of returning it.
    return Preconditions.checkNotNullFromProvides(instance.providesLoginCallBackUseCase(loginRepository));
  }
}
