/*
 * Dagger factory for OnBoardingModule.providesLoginEmailUseCase: the component calls the static
 * providesLoginEmailUseCase to get a LoginEmailUseCase from the module with the given
 * dependencies; a null result throws.
 */
package com.evretro.mobile.features.onboading.di;

import com.evretro.mobile.features.onboading.domain.repository.LoginRepository;
import com.evretro.mobile.features.onboading.domain.usecase.LoginCallBackUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.LoginEmailUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Caches nothing: each get calls the module method again with freshly obtained dependencies.
 */
public final class OnBoardingModule_ProvidesLoginEmailUseCaseFactory implements Factory<LoginEmailUseCase> {
  /**
   * The module instance whose providesLoginEmailUseCase is invoked on every get.
   */
  private final OnBoardingModule module;

  /**
   * Providers are only stored here and are not called until get runs.
   */
  private final Provider<LoginRepository> loginRepositoryProvider;

  private final Provider<LoginCallBackUseCase> loginCallBackUseCaseProvider;

  /**
   * Stores its arguments with no null checks; a null provider surfaces as a NullPointerException
   * when get runs.
   */
  public OnBoardingModule_ProvidesLoginEmailUseCaseFactory(OnBoardingModule module, Provider<LoginRepository> loginRepositoryProvider, Provider<LoginCallBackUseCase> loginCallBackUseCaseProvider) {
    this.module = module;
    this.loginRepositoryProvider = loginRepositoryProvider;
    this.loginCallBackUseCaseProvider = loginCallBackUseCaseProvider;
  }

  /**
   * Obtains the LoginRepository first, then the LoginCallBackUseCase, and passes both to the
   * static method below.
   */
  @Override
  public LoginEmailUseCase get() {
    return providesLoginEmailUseCase(module, loginRepositoryProvider.get(), loginCallBackUseCaseProvider.get());
  }

  /**
   * Equivalent to the constructor, offered as a static entry point for wiring code.
   */
  public static OnBoardingModule_ProvidesLoginEmailUseCaseFactory create(OnBoardingModule module, Provider<LoginRepository> loginRepositoryProvider, Provider<LoginCallBackUseCase> loginCallBackUseCaseProvider) {
    return new OnBoardingModule_ProvidesLoginEmailUseCaseFactory(module, loginRepositoryProvider, loginCallBackUseCaseProvider);
  }

  /**
   * Works without a factory instance when the values are already at hand. checkNotNullFromProvides
   * throws NullPointerException if the module returns null, and otherwise returns the value
   * unchanged.
   */
  public static LoginEmailUseCase providesLoginEmailUseCase(OnBoardingModule instance, LoginRepository loginRepository, LoginCallBackUseCase loginCallBackUseCase) {
    return Preconditions.checkNotNullFromProvides(instance.providesLoginEmailUseCase(loginRepository, loginCallBackUseCase));
  }
}
