/*
 * Dagger factory for OnBoardingModule.providesLoginUseCase: the component calls the static
 * providesLoginUseCase to get a LoginUseCase from the module with the given dependencies; a null
 * result throws.
 */
package com.evretro.mobile.features.onboading.di;

import com.evretro.mobile.features.onboading.domain.usecase.LoginSocialUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.LoginUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.LoginWithCredentialsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Does not memoize: two get calls mean two module calls and two rounds of provider lookups.
 */
public final class OnBoardingModule_ProvidesLoginUseCaseFactory implements Factory<LoginUseCase> {
  /**
   * Module instance whose providesLoginUseCase is invoked.
   */
  private final OnBoardingModule module;

  /**
   * Resolved on demand inside get, not when the factory is built.
   */
  private final Provider<LoginWithCredentialsUseCase> loginWithCredentialsUseCaseProvider;

  private final Provider<LoginSocialUseCase> loginSocialUseCaseProvider;

  /**
   * Holds references only; no provider is called during construction.
   */
  public OnBoardingModule_ProvidesLoginUseCaseFactory(OnBoardingModule module, Provider<LoginWithCredentialsUseCase> loginWithCredentialsUseCaseProvider, Provider<LoginSocialUseCase> loginSocialUseCaseProvider) {
    this.module = module;
    this.loginWithCredentialsUseCaseProvider = loginWithCredentialsUseCaseProvider;
    this.loginSocialUseCaseProvider = loginSocialUseCaseProvider;
  }

  /**
   * Requests the credentials use case first and the social use case second, then passes both on.
   */
  @Override
  public LoginUseCase get() {
    return providesLoginUseCase(module, loginWithCredentialsUseCaseProvider.get(), loginSocialUseCaseProvider.get());
  }

  /**
   * Builds the factory exactly as the constructor does, via a static call.
   */
  public static OnBoardingModule_ProvidesLoginUseCaseFactory create(OnBoardingModule module, Provider<LoginWithCredentialsUseCase> loginWithCredentialsUseCaseProvider, Provider<LoginSocialUseCase> loginSocialUseCaseProvider) {
    return new OnBoardingModule_ProvidesLoginUseCaseFactory(module, loginWithCredentialsUseCaseProvider, loginSocialUseCaseProvider);
  }

  /**
   * Usable without providers when both use cases already exist. A null from the module is rejected
   * with a NullPointerException, so a non-null LoginUseCase is always returned.
   */
  public static LoginUseCase providesLoginUseCase(OnBoardingModule instance, LoginWithCredentialsUseCase loginWithCredentialsUseCase, LoginSocialUseCase loginSocialUseCase) {
    return Preconditions.checkNotNullFromProvides(instance.providesLoginUseCase(loginWithCredentialsUseCase, loginSocialUseCase));
  }
}
