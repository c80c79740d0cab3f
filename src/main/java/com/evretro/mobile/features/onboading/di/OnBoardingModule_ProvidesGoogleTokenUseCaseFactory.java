/*
 * Supplies GetGoogleTokenUseCase by giving a SocialRepository to
 * OnBoardingModule.providesGoogleTokenUseCase. Its output is one of the two inputs to the social
 * media token use case.
 */
package com.evretro.mobile.features.onboading.di;

import com.evretro.mobile.features.onboading.domain.repository.SocialRepository;
import com.evretro.mobile.features.onboading.domain.usecase.GetGoogleTokenUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OnBoardingModule_ProvidesGoogleTokenUseCaseFactory implements Factory<GetGoogleTokenUseCase> {
  private final OnBoardingModule module;

  private final Provider<SocialRepository> socialRepositoryProvider;

  public OnBoardingModule_ProvidesGoogleTokenUseCaseFactory(OnBoardingModule module,
      Provider<SocialRepository> socialRepositoryProvider) {
    this.module = module;
    this.socialRepositoryProvider = socialRepositoryProvider;
  }

  @Override
  public GetGoogleTokenUseCase get() {
    // Looks up the repository every time, with no caching at this level.
    return providesGoogleTokenUseCase(module, socialRepositoryProvider.get());
  }

  public static OnBoardingModule_ProvidesGoogleTokenUseCaseFactory create(OnBoardingModule module,
      Provider<SocialRepository> socialRepositoryProvider) {
    // Only stores references; no repository is created here.
    return new OnBoardingModule_ProvidesGoogleTokenUseCaseFactory(module, socialRepositoryProvider);
  }

  public static GetGoogleTokenUseCase providesGoogleTokenUseCase(OnBoardingModule instance,
      SocialRepository socialRepository) {
    // Throws if the module method returns null, so consumers always get a use case.
    return Preconditions.checkNotNullFromProvides(instance.providesGoogleTokenUseCase(socialRepository));
  }
}
