/*
 * Dagger factory for OnBoardingModule.providesUserCredentialsUseCase: the component calls the
 * static providesUserCredentialsUseCase to get a UserCredentialsUseCase from the module with the
 * given dependencies; a null result throws.
 */
package com.evretro.mobile.features.onboading.di;

import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.features.onboading.domain.usecase.UserCredentialsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * No stored result: each get calls the module again with a CustomerCore from the provider.
 */
public final class OnBoardingModule_ProvidesUserCredentialsUseCaseFactory implements Factory<UserCredentialsUseCase> {
  /**
   * The module whose providesUserCredentialsUseCase is called.
   */
  private final OnBoardingModule module;

  private final Provider<CustomerCore> customerCoreProvider;

  /**
   * Stores both references without validation; a null only fails once get runs.
   */
  public OnBoardingModule_ProvidesUserCredentialsUseCaseFactory(OnBoardingModule module, Provider<CustomerCore> customerCoreProvider) {
    this.module = module;
    this.customerCoreProvider = customerCoreProvider;
  }

  /**
   * One provider lookup and one module call per invocation.
   */
  @Override
  public UserCredentialsUseCase get() {
    return providesUserCredentialsUseCase(module, customerCoreProvider.get());
  }

  /**
   * Static alternative to the constructor.
   */
  public static OnBoardingModule_ProvidesUserCredentialsUseCaseFactory create(OnBoardingModule module, Provider<CustomerCore> customerCoreProvider) {
    return new OnBoardingModule_ProvidesUserCredentialsUseCaseFactory(module, customerCoreProvider);
  }

  /**
   * Accepts an already resolved CustomerCore. A null result from the module raises a
   * NullPointerException rather than being passed on.
   */
  public static UserCredentialsUseCase providesUserCredentialsUseCase(OnBoardingModule instance, CustomerCore customerCore) {
    return Preconditions.checkNotNullFromProvides(instance.providesUserCredentialsUseCase(customerCore));
  }
}
