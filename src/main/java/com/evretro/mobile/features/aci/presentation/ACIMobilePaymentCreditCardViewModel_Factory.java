/*
 * Creates credit-card view models for Dagger from the same three inputs as the add-funds factory:
 * a validator, a transaction use case and a register-transaction use case. Providers are kept from
 * construction until get() resolves them and hands the results to newInstance, which calls the
 * constructor directly. create wraps the constructor for callers, and newInstance serves code that
 * already has the resolved values.
 */
package com.evretro.mobile.features.aci.presentation;

import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentRegisterTransactionUseCase;
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentTransactionUseCase;
import com.evretro.mobile.features.aci.presentation.validator.ACIMobilePaymentValidator;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * No view model is held between calls, so each get() returns a new instance unless a caller keeps
 * one.
 */
public final class ACIMobilePaymentCreditCardViewModel_Factory implements Factory<ACIMobilePaymentCreditCardViewModel> {
  private final Provider<ACIMobilePaymentValidator> aciMobilePaymentValidatorProvider;

  private final Provider<ACIMobilePaymentTransactionUseCase> aciMobilePaymentTransactionUseCaseProvider;

  private final Provider<ACIMobilePaymentRegisterTransactionUseCase> aciMobilePaymentRegisterTransactionUseCaseProvider;

  public ACIMobilePaymentCreditCardViewModel_Factory(
      Provider<ACIMobilePaymentValidator> aciMobilePaymentValidatorProvider,
      Provider<ACIMobilePaymentTransactionUseCase> aciMobilePaymentTransactionUseCaseProvider,
      Provider<ACIMobilePaymentRegisterTransactionUseCase> aciMobilePaymentRegisterTransactionUseCaseProvider) {
    this.aciMobilePaymentValidatorProvider = aciMobilePaymentValidatorProvider;
    this.aciMobilePaymentTransactionUseCaseProvider = aciMobilePaymentTransactionUseCaseProvider;
    this.aciMobilePaymentRegisterTransactionUseCaseProvider = aciMobilePaymentRegisterTransactionUseCaseProvider;
  }

  @Override
  public ACIMobilePaymentCreditCardViewModel get() {
    // Providers are resolved in the constructor's parameter order. If one of them throws, no view
    // model is built.
    return newInstance(aciMobilePaymentValidatorProvider.get(), aciMobilePaymentTransactionUseCaseProvider.get(), aciMobilePaymentRegisterTransactionUseCaseProvider.get());
  }

  public static ACIMobilePaymentCreditCardViewModel_Factory create(
      Provider<ACIMobilePaymentValidator> aciMobilePaymentValidatorProvider,
      Provider<ACIMobilePaymentTransactionUseCase> aciMobilePaymentTransactionUseCaseProvider,
      Provider<ACIMobilePaymentRegisterTransactionUseCase> aciMobilePaymentRegisterTransactionUseCaseProvider) {
    return new ACIMobilePaymentCreditCardViewModel_Factory(aciMobilePaymentValidatorProvider, aciMobilePaymentTransactionUseCaseProvider, aciMobilePaymentRegisterTransactionUseCaseProvider);
  }

  public static ACIMobilePaymentCreditCardViewModel newInstance(
      ACIMobilePaymentValidator aciMobilePaymentValidator,
      ACIMobilePaymentTransactionUseCase aciMobilePaymentTransactionUseCase,
      ACIMobilePaymentRegisterTransactionUseCase aciMobilePaymentRegisterTransactionUseCase) {
    // No null checks happen here, so whatever the providers returned goes straight into the
    // constructor.
    return new ACIMobilePaymentCreditCardViewModel(aciMobilePaymentValidator, aciMobilePaymentTransactionUseCase, aciMobilePaymentRegisterTransactionUseCase);
  }
}
