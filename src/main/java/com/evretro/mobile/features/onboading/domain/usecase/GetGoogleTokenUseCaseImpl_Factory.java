/*
 * Builds GetGoogleTokenUseCaseImpl objects for Dagger by taking a SocialRepository from the stored
 * Provider each time get runs. create wraps a provider in a new factory, and newInstance is the
 * constructor call that get relies on.
 */
package com.evretro.mobile.features.onboading.domain.usecase;

import com.evretro.mobile.features.onboading.domain.repository.SocialRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetGoogleTokenUseCaseImpl_Factory implements Factory<GetGoogleTokenUseCaseImpl> {
  private final Provider<SocialRepository> socialRepositoryProvider;

  public GetGoogleTokenUseCaseImpl_Factory(Provider<SocialRepository> socialRepositoryProvider) {
    this.socialRepositoryProvider = socialRepositoryProvider;
  }

  @Override
  public GetGoogleTokenUseCaseImpl get() {
    // Each call asks the provider again, so instances share a repository only if the provider
    // returns the same one.
    return newInstance(socialRepositoryProvider.get());
  }

  public static GetGoogleTokenUseCaseImpl_Factory create(
      Provider<SocialRepository> socialRepositoryProvider) {
    return new GetGoogleTokenUseCaseImpl_Factory(socialRepositoryProvider);
  }

  public static GetGoogleTokenUseCaseImpl newInstance(SocialRepository socialRepository) {
    return new GetGoogleTokenUseCaseImpl(socialRepository);
  }
}
