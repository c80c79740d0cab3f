/*
 * Dagger factory for CardModule.providePaymentMethodUseCase: the component calls the static
 * providePaymentMethodUseCase to get a GetPaymentMethodUseCase from the module with the given
 * dependencies; a null result throws.
 */
package com.evretro.mobile.di;

import com.evretro.mobile.features.aci.domain.repository.PaymentMethodRepository;
import com.evretro.mobile.persistence.repository.LocalStorageRepository;
import com.evretro.mobile.presentation.domain.usecase.GetPaymentMethodUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds no instance of its own: each get() calls the module again, so any reuse of the result
 * comes from the module or the providers, not from this class.
 */
public final class CardModule_ProvidePaymentMethodUseCaseFactory implements Factory<GetPaymentMethodUseCase> {
  private final CardModule module;

  /**
   * Providers are kept rather than values, so the repository is fetched only when get() runs, not
   * when the factory is built.
   */
  private final Provider<PaymentMethodRepository> paymentMethodRepositoryProvider;

  private final Provider<LocalStorageRepository> localStorageRepositoryProvider;

  /**
   * Only stores its arguments; nothing is resolved here, so a dependency that cannot be built
   * fails at the first get(), not at construction.
   */
  public CardModule_ProvidePaymentMethodUseCaseFactory(CardModule module, Provider<PaymentMethodRepository> paymentMethodRepositoryProvider, Provider<LocalStorageRepository> localStorageRepositoryProvider) {
    this.module = module;
    this.paymentMethodRepositoryProvider = paymentMethodRepositoryProvider;
    this.localStorageRepositoryProvider = localStorageRepositoryProvider;
  }

  @Override
  public GetPaymentMethodUseCase get() {
    // Fetches the payment-method repository first, then local storage, then hands both to the
    // module; each call asks both providers again.
    return providePaymentMethodUseCase(module, paymentMethodRepositoryProvider.get(), localStorageRepositoryProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor.
   */
  public static CardModule_ProvidePaymentMethodUseCaseFactory create(CardModule module, Provider<PaymentMethodRepository> paymentMethodRepositoryProvider, Provider<LocalStorageRepository> localStorageRepositoryProvider) {
    return new CardModule_ProvidePaymentMethodUseCaseFactory(module, paymentMethodRepositoryProvider, localStorageRepositoryProvider);
  }

  /**
   * Takes ready instances instead of providers, so a caller that already has the two repositories
   * can skip the factory object.
   */
  public static GetPaymentMethodUseCase providePaymentMethodUseCase(CardModule instance, PaymentMethodRepository paymentMethodRepository, LocalStorageRepository localStorageRepository) {
    // Throws a NullPointerException when the module method returns null, so get() never hands out
    // null.
    return Preconditions.checkNotNullFromProvides(instance.providePaymentMethodUseCase(paymentMethodRepository, localStorageRepository));
  }
}
