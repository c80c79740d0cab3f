/*
 * Supplies FacebookLogoutUseCase by passing a SocialRepository from its provider to
 * OnBoardingModule.providesFacebookLogoutUseCase. The module is fixed when the factory is built,
 * while the repository is fetched on every get().
 */
package com.evretro.mobile.features.onboading.di;

import com.evretro.mobile.features.onboading.domain.repository.SocialRepository;
import com.evretro.mobile.features.onboading.domain.usecase.FacebookLogoutUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OnBoardingModule_ProvidesFacebookLogoutUseCaseFactory implements Factory<FacebookLogoutUseCase> {
  private final OnBoardingModule module;

  private final Provider<SocialRepository> socialRepositoryProvider;

  public OnBoardingModule_ProvidesFacebookLogoutUseCaseFactory(OnBoardingModule module,
      Provider<SocialRepository> socialRepositoryProvider) {
    this.module = module;
    this.socialRepositoryProvider = socialRepositoryProvider;
  }

  @Override
  public FacebookLogoutUseCase get() {
    // Gives no caching here, so each call builds the use case again from the module.
    return providesFacebookLogoutUseCase(module, socialRepositoryProvider.get());
  }

  public static OnBoardingModule_ProvidesFacebookLogoutUseCaseFactory create(OnBoardingModule module,
      Provider<SocialRepository> socialRepositoryProvider) {
    // Stores the arguments only; the repository is not fetched until get() runs.
    return new OnBoardingModule_ProvidesFacebookLogoutUseCaseFactory(module, socialRepositoryProvider);
  }

  public static FacebookLogoutUseCase providesFacebookLogoutUseCase(OnBoardingModule instance,
      SocialRepository socialRepository) {
    // Throws instead of returning null when the module method yields null.
    return Preconditions.checkNotNullFromProvides(instance.providesFacebookLogoutUseCase(socialRepository));
  }
}
