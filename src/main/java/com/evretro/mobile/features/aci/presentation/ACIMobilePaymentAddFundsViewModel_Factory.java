/*
 * Creates add-funds view models for Dagger from a validator, a transaction use case and a
 * register-transaction use case. The three Providers are stored at construction, and get()
 * resolves each one and forwards the results to newInstance, which calls the view model
 * constructor directly. create is the static entry point for building the factory. newInstance can
 * also be called by code that already holds the three values.
 */
package com.evretro.mobile.features.aci.presentation;

import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentRegisterTransactionUseCase;
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentTransactionUseCase;
import com.evretro.mobile.features.aci.presentation.validator.ACIMobilePaymentValidator;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The view model itself is never cached, so every get() yields a new view model; any reuse across
 * calls depends on the caller.
 */
public final class ACIMobilePaymentAddFundsViewModel_Factory implements Factory<ACIMobilePaymentAddFundsViewModel> {
  private final Provider<ACIMobilePaymentValidator> aciMobilePaymentValidatorProvider;

  private final Provider<ACIMobilePaymentTransactionUseCase> aciMobilePaymentTransactionUseCaseProvider;

  private final Provider<ACIMobilePaymentRegisterTransactionUseCase> aciMobilePaymentRegisterTransactionUseCaseProvider;

  public ACIMobilePaymentAddFundsViewModel_Factory(
      Provider<ACIMobilePaymentValidator> aciMobilePaymentValidatorProvider,
      Provider<ACIMobilePaymentTransactionUseCase> aciMobilePaymentTransactionUseCaseProvider,
      Provider<ACIMobilePaymentRegisterTransactionUseCase> aciMobilePaymentRegisterTransactionUseCaseProvider) {
    this.aciMobilePaymentValidatorProvider = aciMobilePaymentValidatorProvider;
    this.aciMobilePaymentTransactionUseCaseProvider = aciMobilePaymentTransactionUseCaseProvider;
    this.aciMobilePaymentRegisterTransactionUseCaseProvider = aciMobilePaymentRegisterTransactionUseCaseProvider;
  }

  @Override
  public ACIMobilePaymentAddFundsViewModel get() {
    // Providers are resolved left to right to match the constructor's parameter order. A provider
    // that throws stops construction before any view model exists.
    return newInstance(aciMobilePaymentValidatorProvider.get(), aciMobilePaymentTransactionUseCaseProvider.get(), aciMobilePaymentRegisterTransactionUseCaseProvider.get());
  }

  public static ACIMobilePaymentAddFundsViewModel_Factory create(
      Provider<ACIMobilePaymentValidator> aciMobilePaymentValidatorProvider,
      Provider<ACIMobilePaymentTransactionUseCase> aciMobilePaymentTransactionUseCaseProvider,
      Provider<ACIMobilePaymentRegisterTransactionUseCase> aciMobilePaymentRegisterTransactionUseCaseProvider) {
    return new ACIMobilePaymentAddFundsViewModel_Factory(aciMobilePaymentValidatorProvider, aciMobilePaymentTransactionUseCaseProvider, aciMobilePaymentRegisterTransactionUseCaseProvider);
  }

  public static ACIMobilePaymentAddFundsViewModel newInstance(
      ACIMobilePaymentValidator aciMobilePaymentValidator,
      ACIMobilePaymentTransactionUseCase aciMobilePaymentTransactionUseCase,
      ACIMobilePaymentRegisterTransactionUseCase aciMobilePaymentRegisterTransactionUseCase) {
    // Arguments are passed through without checks, so a null from any provider reaches the
    // constructor unchanged.
    return new ACIMobilePaymentAddFundsViewModel(aciMobilePaymentValidator, aciMobilePaymentTransactionUseCase, aciMobilePaymentRegisterTransactionUseCase);
  }
}
