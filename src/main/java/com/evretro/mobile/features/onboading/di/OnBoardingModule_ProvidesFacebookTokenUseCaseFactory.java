/*
 * Supplies GetFacebookTokenUseCase by handing a SocialRepository to
 * OnBoardingModule.providesFacebookTokenUseCase. Its output feeds the social media token factory
 * below.
 */
package com.evretro.mobile.features.onboading.di;

import com.evretro.mobile.features.onboading.domain.repository.SocialRepository;
import com.evretro.mobile.features.onboading.domain.usecase.GetFacebookTokenUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OnBoardingModule_ProvidesFacebookTokenUseCaseFactory implements Factory<GetFacebookTokenUseCase> {
  private final OnBoardingModule module;

  private final Provider<SocialRepository> socialRepositoryProvider;

  public OnBoardingModule_ProvidesFacebookTokenUseCaseFactory(OnBoardingModule module,
      Provider<SocialRepository> socialRepositoryProvider) {
    this.module = module;
    this.socialRepositoryProvider = socialRepositoryProvider;
  }

  @Override
  public GetFacebookTokenUseCase get() {
    // Fetches the repository on every call; whether it is shared depends on its binding's scope.
    return providesFacebookTokenUseCase(module, socialRepositoryProvider.get());
  }

  public static OnBoardingModule_ProvidesFacebookTokenUseCaseFactory create(
      OnBoardingModule module, Provider<SocialRepository> socialRepositoryProvider) {
    // Stores the module and provider without resolving anything.
    return new OnBoardingModule_ProvidesFacebookTokenUseCaseFactory(module, socialRepositoryProvider);
  }

  public static GetFacebookTokenUseCase providesFacebookTokenUseCase(OnBoardingModule instance,
      SocialRepository socialRepository) {
    // Throws if the module returns null, so consumers such as the social media token use case
    // never receive null.
    return Preconditions.checkNotNullFromProvides(instance.providesFacebookTokenUseCase(socialRepository));
  }
}
