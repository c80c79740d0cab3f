/*
 * Builds DigitalAccountViewModel instances for Dagger from two providers kept by the constructor:
 * the checkout ID use case and the payment flag use case. get() resolves both on every call and
 * passes them to newInstance, which calls the view model constructor; create() wraps the given
 * providers in a new factory.
 */
package com.evretro.mobile.presentation.viewmodel;

import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentCheckoutIDUseCase;
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentFlagProviderUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DigitalAccountViewModel_Factory implements Factory<DigitalAccountViewModel> {
  private final Provider<ACIMobilePaymentCheckoutIDUseCase> aciMobilePaymentCheckoutIDUseCaseProvider;

  private final Provider<ACIMobilePaymentFlagProviderUseCase> aciMobilePaymentFlagProviderUseCaseProvider;

  public DigitalAccountViewModel_Factory(
      Provider<ACIMobilePaymentCheckoutIDUseCase> aciMobilePaymentCheckoutIDUseCaseProvider,
      Provider<ACIMobilePaymentFlagProviderUseCase> aciMobilePaymentFlagProviderUseCaseProvider) {
    this.aciMobilePaymentCheckoutIDUseCaseProvider = aciMobilePaymentCheckoutIDUseCaseProvider;
    this.aciMobilePaymentFlagProviderUseCaseProvider = aciMobilePaymentFlagProviderUseCaseProvider;
  }

  @Override
  public DigitalAccountViewModel get() {
    // A fresh view model is built per call. The argument order, checkout ID use case first and
    // flag use case second, must follow the DigitalAccountViewModel constructor.
    return newInstance(aciMobilePaymentCheckoutIDUseCaseProvider.get(), aciMobilePaymentFlagProviderUseCaseProvider.get());
  }

  public static DigitalAccountViewModel_Factory create(
      Provider<ACIMobilePaymentCheckoutIDUseCase> aciMobilePaymentCheckoutIDUseCaseProvider,
      Provider<ACIMobilePaymentFlagProviderUseCase> aciMobilePaymentFlagProviderUseCaseProvider) {
    // Always makes a new factory, unlike the no-dependency factories that share one instance.
    return new DigitalAccountViewModel_Factory(aciMobilePaymentCheckoutIDUseCaseProvider, aciMobilePaymentFlagProviderUseCaseProvider);
  }

  public static DigitalAccountViewModel newInstance(
      ACIMobilePaymentCheckoutIDUseCase aciMobilePaymentCheckoutIDUseCase,
      ACIMobilePaymentFlagProviderUseCase aciMobilePaymentFlagProviderUseCase) {
    return new DigitalAccountViewModel(aciMobilePaymentCheckoutIDUseCase, aciMobilePaymentFlagProviderUseCase);
  }
}
