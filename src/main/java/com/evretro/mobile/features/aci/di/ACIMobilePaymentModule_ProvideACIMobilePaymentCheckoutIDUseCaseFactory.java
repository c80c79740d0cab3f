/*
 * Creates ACIMobilePaymentCheckoutIDUseCase objects through ACIMobilePaymentModule, supplying the
 * ACIMobilePaymentRepository obtained from repositoryProvider. Among the use-case factories here,
 * this is the only one that depends on the repository rather than on ACIMobilePaymentManager. Its
 * get resolves the repository and then delegates to the static method of the same name.
 */
package com.evretro.mobile.features.aci.di;

import com.evretro.mobile.features.aci.domain.repository.ACIMobilePaymentRepository;
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentCheckoutIDUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ACIMobilePaymentModule_ProvideACIMobilePaymentCheckoutIDUseCaseFactory implements Factory<ACIMobilePaymentCheckoutIDUseCase> {
  private final ACIMobilePaymentModule module;

  // Kept as a Provider so the repository is resolved on each get, not when this factory is
  // constructed.
  private final Provider<ACIMobilePaymentRepository> repositoryProvider;

  public ACIMobilePaymentModule_ProvideACIMobilePaymentCheckoutIDUseCaseFactory(
      ACIMobilePaymentModule module, Provider<ACIMobilePaymentRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ACIMobilePaymentCheckoutIDUseCase get() {
    // Each call builds a new use case from whatever repository the provider returns at that
    // moment.
    return provideACIMobilePaymentCheckoutIDUseCase(module, repositoryProvider.get());
  }

  public static ACIMobilePaymentModule_ProvideACIMobilePaymentCheckoutIDUseCaseFactory create(
      ACIMobilePaymentModule module, Provider<ACIMobilePaymentRepository> repositoryProvider) {
    return new ACIMobilePaymentModule_ProvideACIMobilePaymentCheckoutIDUseCaseFactory(module, repositoryProvider);
  }

  public static ACIMobilePaymentCheckoutIDUseCase provideACIMobilePaymentCheckoutIDUseCase(
      ACIMobilePaymentModule instance, ACIMobilePaymentRepository repository) {
    // Null from the module method becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideACIMobilePaymentCheckoutIDUseCase(repository));
  }
}
