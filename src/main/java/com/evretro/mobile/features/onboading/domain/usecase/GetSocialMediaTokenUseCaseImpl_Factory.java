/*
 * Builds GetSocialMediaTokenUseCaseImpl for Dagger from two providers, one for the Google token
 * use case and one for the Facebook token use case. get resolves both and passes them to
 * newInstance, which makes the single constructor call. create only stores the providers in a new
 * factory.
 */
package com.evretro.mobile.features.onboading.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetSocialMediaTokenUseCaseImpl_Factory implements Factory<GetSocialMediaTokenUseCaseImpl> {
  private final Provider<GetGoogleTokenUseCase> getGoogleTokenUseCaseProvider;

  private final Provider<GetFacebookTokenUseCase> getFacebookTokenUseCaseProvider;

  public GetSocialMediaTokenUseCaseImpl_Factory(
      Provider<GetGoogleTokenUseCase> getGoogleTokenUseCaseProvider,
      Provider<GetFacebookTokenUseCase> getFacebookTokenUseCaseProvider) {
    this.getGoogleTokenUseCaseProvider = getGoogleTokenUseCaseProvider;
    this.getFacebookTokenUseCaseProvider = getFacebookTokenUseCaseProvider;
  }

  @Override
  public GetSocialMediaTokenUseCaseImpl get() {
    // Both providers are asked on every call, Google first and then Facebook. Their results go
    // into the constructor by position, so no instance is reused between calls.
    return newInstance(getGoogleTokenUseCaseProvider.get(), getFacebookTokenUseCaseProvider.get());
  }

  public static GetSocialMediaTokenUseCaseImpl_Factory create(
      Provider<GetGoogleTokenUseCase> getGoogleTokenUseCaseProvider,
      Provider<GetFacebookTokenUseCase> getFacebookTokenUseCaseProvider) {
    return new GetSocialMediaTokenUseCaseImpl_Factory(getGoogleTokenUseCaseProvider, getFacebookTokenUseCaseProvider);
  }

  public static GetSocialMediaTokenUseCaseImpl newInstance(
      GetGoogleTokenUseCase getGoogleTokenUseCase, GetFacebookTokenUseCase getFacebookTokenUseCase) {
    return new GetSocialMediaTokenUseCaseImpl(getGoogleTokenUseCase, getFacebookTokenUseCase);
  }
}
