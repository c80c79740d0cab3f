/*
 * Creates SignupViewModel instances for Dagger from a customer core provider and a first-login use
 * case provider. Each get() resolves both providers and hands them to newInstance, which calls the
 * constructor, so every call builds a new view model.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.viewModel;

import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.features.onboading.domain.usecase.FirstLoginUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignupViewModel_Factory implements Factory<SignupViewModel> {
  private final Provider<CustomerCore> customerCoreProvider;

  private final Provider<FirstLoginUseCase> firstLoginUseCaseProvider;

  public SignupViewModel_Factory(Provider<CustomerCore> customerCoreProvider,
      Provider<FirstLoginUseCase> firstLoginUseCaseProvider) {
    this.customerCoreProvider = customerCoreProvider;
    this.firstLoginUseCaseProvider = firstLoginUseCaseProvider;
  }

  @Override
  public SignupViewModel get() {
    // The customer core comes first and the first-login use case second, matching the constructor;
    // both are fetched again on every call.
    return newInstance(customerCoreProvider.get(), firstLoginUseCaseProvider.get());
  }

  public static SignupViewModel_Factory create(Provider<CustomerCore> customerCoreProvider,
      Provider<FirstLoginUseCase> firstLoginUseCaseProvider) {
    return new SignupViewModel_Factory(customerCoreProvider, firstLoginUseCaseProvider);
  }

  public static SignupViewModel newInstance(CustomerCore customerCore,
      FirstLoginUseCase firstLoginUseCase) {
    // Change this call together with the SignupViewModel constructor.
    return new SignupViewModel(customerCore, firstLoginUseCase);
  }
}
