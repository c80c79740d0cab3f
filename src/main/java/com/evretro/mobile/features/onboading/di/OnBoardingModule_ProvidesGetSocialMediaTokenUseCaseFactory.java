/*
 * Supplies GetSocialMediaTokenUseCase, which combines the Google and Facebook token use cases.
 * get() resolves both from their providers, which are themselves served by the token factories in
 * this package, and passes them to OnBoardingModule.providesGetSocialMediaTokenUseCase. So
 * building this use case also builds both token use cases and the SocialRepository each one needs.
 */
package com.evretro.mobile.features.onboading.di;

import com.evretro.mobile.features.onboading.domain.usecase.GetFacebookTokenUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.GetGoogleTokenUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.GetSocialMediaTokenUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OnBoardingModule_ProvidesGetSocialMediaTokenUseCaseFactory implements Factory<GetSocialMediaTokenUseCase> {
  private final OnBoardingModule module;

  private final Provider<GetGoogleTokenUseCase> getGoogleTokenUseCaseProvider;

  private final Provider<GetFacebookTokenUseCase> getFacebookTokenUseCaseProvider;

  public OnBoardingModule_ProvidesGetSocialMediaTokenUseCaseFactory(OnBoardingModule module,
      Provider<GetGoogleTokenUseCase> getGoogleTokenUseCaseProvider,
      Provider<GetFacebookTokenUseCase> getFacebookTokenUseCaseProvider) {
    this.module = module;
    this.getGoogleTokenUseCaseProvider = getGoogleTokenUseCaseProvider;
    this.getFacebookTokenUseCaseProvider = getFacebookTokenUseCaseProvider;
  }

  @Override
  public GetSocialMediaTokenUseCase get() {
    // Google comes before Facebook, matching the module method's parameter order; swapping them
    // would not compile because the types differ.
    return providesGetSocialMediaTokenUseCase(module, getGoogleTokenUseCaseProvider.get(), getFacebookTokenUseCaseProvider.get());
  }

  public static OnBoardingModule_ProvidesGetSocialMediaTokenUseCaseFactory create(
      OnBoardingModule module, Provider<GetGoogleTokenUseCase> getGoogleTokenUseCaseProvider,
      Provider<GetFacebookTokenUseCase> getFacebookTokenUseCaseProvider) {
    // Resolves nothing here, so the token use cases are created only when get() is first called.
    return new OnBoardingModule_ProvidesGetSocialMediaTokenUseCaseFactory(module, getGoogleTokenUseCaseProvider, getFacebookTokenUseCaseProvider);
  }

  public static GetSocialMediaTokenUseCase providesGetSocialMediaTokenUseCase(
      OnBoardingModule instance, GetGoogleTokenUseCase getGoogleTokenUseCase,
      GetFacebookTokenUseCase getFacebookTokenUseCase) {
    // Throws if the module method returns null, so the combined use case is never null.
    return Preconditions.checkNotNullFromProvides(instance.providesGetSocialMediaTokenUseCase(getGoogleTokenUseCase, getFacebookTokenUseCase));
  }
}
