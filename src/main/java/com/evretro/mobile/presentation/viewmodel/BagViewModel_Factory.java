/*
 * Builds BagViewModel instances for Dagger. The constructor keeps one Provider per dependency, and
 * each get() asks every provider for a value and hands the three results to newInstance, which
 * calls the BagViewModel constructor directly. create() is the static way to build the factory
 * from providers, while newInstance serves callers that already hold resolved use cases. Whether a
 * provider returns a new or a shared use case is decided by that provider, not here.
 */
package com.evretro.mobile.presentation.viewmodel;

import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentCheckoutIDUseCase;
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentFlagProviderUseCase;
import com.evretro.mobile.presentation.domain.usecase.GetPaymentMethodUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BagViewModel_Factory implements Factory<BagViewModel> {
  private final Provider<ACIMobilePaymentCheckoutIDUseCase> aciMobilePaymentCheckoutIDUseCaseProvider;

  private final Provider<GetPaymentMethodUseCase> getPaymentMethodUseCaseProvider;

  private final Provider<ACIMobilePaymentFlagProviderUseCase> aciMobilePaymentFlagProviderUseCaseProvider;

  public BagViewModel_Factory(
      Provider<ACIMobilePaymentCheckoutIDUseCase> aciMobilePaymentCheckoutIDUseCaseProvider,
      Provider<GetPaymentMethodUseCase> getPaymentMethodUseCaseProvider,
      Provider<ACIMobilePaymentFlagProviderUseCase> aciMobilePaymentFlagProviderUseCaseProvider) {
    this.aciMobilePaymentCheckoutIDUseCaseProvider = aciMobilePaymentCheckoutIDUseCaseProvider;
    this.getPaymentMethodUseCaseProvider = getPaymentMethodUseCaseProvider;
    this.aciMobilePaymentFlagProviderUseCaseProvider = aciMobilePaymentFlagProviderUseCaseProvider;
  }

  @Override
  public BagViewModel get() {
    // Providers are read on every call, so each get() returns a new BagViewModel. The argument
    // order must match the constructor: checkout ID use case, then payment method use case, then
    // flag provider use case.
    return newInstance(aciMobilePaymentCheckoutIDUseCaseProvider.get(), getPaymentMethodUseCaseProvider.get(), aciMobilePaymentFlagProviderUseCaseProvider.get());
  }

  public static BagViewModel_Factory create(
      Provider<ACIMobilePaymentCheckoutIDUseCase> aciMobilePaymentCheckoutIDUseCaseProvider,
      Provider<GetPaymentMethodUseCase> getPaymentMethodUseCaseProvider,
      Provider<ACIMobilePaymentFlagProviderUseCase> aciMobilePaymentFlagProviderUseCaseProvider) {
    return new BagViewModel_Factory(aciMobilePaymentCheckoutIDUseCaseProvider, getPaymentMethodUseCaseProvider, aciMobilePaymentFlagProviderUseCaseProvider);
  }

  public static BagViewModel newInstance(
      ACIMobilePaymentCheckoutIDUseCase aciMobilePaymentCheckoutIDUseCase,
      GetPaymentMethodUseCase getPaymentMethodUseCase,
      ACIMobilePaymentFlagProviderUseCase aciMobilePaymentFlagProviderUseCase) {
    return new BagViewModel(aciMobilePaymentCheckoutIDUseCase, getPaymentMethodUseCase, aciMobilePaymentFlagProviderUseCase);
  }
}
