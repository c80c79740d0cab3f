/*
 * Dagger factory for OnBoardingModule.providesLoginWithCredentialsUseCase: the component calls the
 * static providesLoginWithCredentialsUseCase to get a LoginWithCredentialsUseCase from the module
 * with the given dependencies; a null result throws.
 */
package com.evretro.mobile.features.onboading.di;

import com.evretro.mobile.features.onboading.domain.repository.LoginRepository;
import com.evretro.mobile.features.onboading.domain.usecase.LoginCallBackUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.LoginWithCredentialsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Nothing is cached; each get asks the module for a new LoginWithCredentialsUseCase.
 */
public final class OnBoardingModule_ProvidesLoginWithCredentialsUseCaseFactory implements Factory<LoginWithCredentialsUseCase> {
  /**
   * Receives every providesLoginWithCredentialsUseCase call.
   */
  private final OnBoardingModule module;

  /**
   * Not touched until get is called, so construction has no side effects on the dependency graph.
   */
  private final Provider<LoginRepository> loginRepositoryProvider;

  private final Provider<LoginCallBackUseCase> loginCallBackUseCaseProvider;

  /**
   * Arguments are stored unchecked; a null one shows up as a NullPointerException in get.
   */
  public OnBoardingModule_ProvidesLoginWithCredentialsUseCaseFactory(OnBoardingModule module, Provider<LoginRepository> loginRepositoryProvider, Provider<LoginCallBackUseCase> loginCallBackUseCaseProvider) {
    this.module = module;
    this.loginRepositoryProvider = loginRepositoryProvider;
    this.loginCallBackUseCaseProvider = loginCallBackUseCaseProvider;
  }

  /**
   * Resolves LoginRepository and then LoginCallBackUseCase, in that order, before delegating.
   */
  @Override
  public LoginWithCredentialsUseCase get() {
    return providesLoginWithCredentialsUseCase(module, loginRepositoryProvider.get(), loginCallBackUseCaseProvider.get());
  }

  /**
   * Static creation path that mirrors the constructor.
   */
  public static OnBoardingModule_ProvidesLoginWithCredentialsUseCaseFactory create(OnBoardingModule module, Provider<LoginRepository> loginRepositoryProvider, Provider<LoginCallBackUseCase> loginCallBackUseCaseProvider) {
    return new OnBoardingModule_ProvidesLoginWithCredentialsUseCaseFactory(module, loginRepositoryProvider, loginCallBackUseCaseProvider);
  }

  /**
   * Can be used directly when the repository and callback use case are already resolved. A null
   * module result throws NullPointerException instead of being returned.
   */
  public static LoginWithCredentialsUseCase providesLoginWithCredentialsUseCase(OnBoardingModule instance, LoginRepository loginRepository, LoginCallBackUseCase loginCallBackUseCase) {
    return Preconditions.checkNotNullFromProvides(instance.providesLoginWithCredentialsUseCase(loginRepository, loginCallBackUseCase));
  }
}
