/*
 * Dagger factory for OnBoardingModule.providesUserSocialProfileUseCase: the component calls the
 * static providesUserSocialProfileUseCase to get a UserSocialProfileUseCase from the module with
 * the given dependencies; a null result throws.
 */
package com.evretro.mobile.features.onboading.di;

import com.evretro.mobile.features.onboading.domain.repository.SocialRepository;
import com.evretro.mobile.features.onboading.domain.usecase.UserSocialProfileUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get produces its value through the module anew; nothing is kept between calls.
 */
public final class OnBoardingModule_ProvidesUserSocialProfileUseCaseFactory implements Factory<UserSocialProfileUseCase> {
  /**
   * Module instance invoked for every UserSocialProfileUseCase.
   */
  private final OnBoardingModule module;

  /**
   * Queried only when get runs, once per call.
   */
  private final Provider<SocialRepository> socialRepositoryProvider;

  /**
   * Keeps the references as given; a null is not detected until get uses it.
   */
  public OnBoardingModule_ProvidesUserSocialProfileUseCaseFactory(OnBoardingModule module, Provider<SocialRepository> socialRepositoryProvider) {
    this.module = module;
    this.socialRepositoryProvider = socialRepositoryProvider;
  }

  /**
   * Resolves the SocialRepository, then delegates to the static method.
   */
  @Override
  public UserSocialProfileUseCase get() {
    return providesUserSocialProfileUseCase(module, socialRepositoryProvider.get());
  }

  /**
   * Static equivalent of the constructor for building the factory.
   */
  public static OnBoardingModule_ProvidesUserSocialProfileUseCaseFactory create(OnBoardingModule module, Provider<SocialRepository> socialRepositoryProvider) {
    return new OnBoardingModule_ProvidesUserSocialProfileUseCaseFactory(module, socialRepositoryProvider);
  }

  /**
   * Can be called directly with a repository in hand. checkNotNullFromProvides throws
   * NullPointerException if the module yields null.
   */
  public static UserSocialProfileUseCase providesUserSocialProfileUseCase(OnBoardingModule instance, SocialRepository socialRepository) {
    return Preconditions.checkNotNullFromProvides(instance.providesUserSocialProfileUseCase(socialRepository));
  }
}
