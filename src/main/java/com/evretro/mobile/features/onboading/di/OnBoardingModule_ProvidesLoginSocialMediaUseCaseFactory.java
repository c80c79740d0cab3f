/*
 * Dagger factory for OnBoardingModule.providesLoginSocialMediaUseCase: the component calls the
 * static providesLoginSocialMediaUseCase to get a LoginSocialUseCase from the module with the
 * given dependencies; a null result throws.
 */
package com.evretro.mobile.features.onboading.di;

import com.evretro.mobile.features.onboading.domain.repository.SocialRepository;
import com.evretro.mobile.features.onboading.domain.usecase.LoginCallBackUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.LoginSocialUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get builds its result through the module afresh; nothing is stored between calls.
 */
public final class OnBoardingModule_ProvidesLoginSocialMediaUseCaseFactory implements Factory<LoginSocialUseCase> {
  /**
   * The module whose providesLoginSocialMediaUseCase is called.
   */
  private final OnBoardingModule module;

  /**
   * Both providers are consulted only when get runs.
   */
  private final Provider<SocialRepository> socialRepositoryProvider;

  private final Provider<LoginCallBackUseCase> loginCallBackUseCaseProvider;

  /**
   * No checks are made here; a null provider only causes a failure when get dereferences it.
   */
  public OnBoardingModule_ProvidesLoginSocialMediaUseCaseFactory(OnBoardingModule module, Provider<SocialRepository> socialRepositoryProvider, Provider<LoginCallBackUseCase> loginCallBackUseCaseProvider) {
    this.module = module;
    this.socialRepositoryProvider = socialRepositoryProvider;
    this.loginCallBackUseCaseProvider = loginCallBackUseCaseProvider;
  }

  /**
   * Gets the SocialRepository before the LoginCallBackUseCase, then hands both to the static
   * method.
   */
  @Override
  public LoginSocialUseCase get() {
    return providesLoginSocialMediaUseCase(module, socialRepositoryProvider.get(), loginCallBackUseCaseProvider.get());
  }

  /**
   * Static wrapper around the constructor for code that assembles factories.
   */
  public static OnBoardingModule_ProvidesLoginSocialMediaUseCaseFactory create(OnBoardingModule module, Provider<SocialRepository> socialRepositoryProvider, Provider<LoginCallBackUseCase> loginCallBackUseCaseProvider) {
    return new OnBoardingModule_ProvidesLoginSocialMediaUseCaseFactory(module, socialRepositoryProvider, loginCallBackUseCaseProvider);
  }

  /**
   * Skips the providers when called directly with values. checkNotNullFromProvides turns a null
   * LoginSocialUseCase from the module into a NullPointerException.
   */
  public static LoginSocialUseCase providesLoginSocialMediaUseCase(OnBoardingModule instance, SocialRepository socialRepository, LoginCallBackUseCase loginCallBackUseCase) {
    return Preconditions.checkNotNullFromProvides(instance.providesLoginSocialMediaUseCase(socialRepository, loginCallBackUseCase));
  }
}
