/*
 * Provides ACIMobilePaymentTransactionUseCase through ACIMobilePaymentModule, passing it the
 * ACIMobilePaymentManager from managerProvider. Its get resolves the manager at call time and
 * forwards to the static method of the same name. That static method can also be used with a
 * manager already in hand.
 */
package com.evretro.mobile.features.aci.di;

import com.evretro.mobile.features.aci.domain.manager.ACIMobilePaymentManager;
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentTransactionUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ACIMobilePaymentModule_ProvideACIMobilePaymentTransactionUseCaseFactory implements Factory<ACIMobilePaymentTransactionUseCase> {
  private final ACIMobilePaymentModule module;

  // Resolved per call, so the factory can be built before any manager exists.
  private final Provider<ACIMobilePaymentManager> managerProvider;

  public ACIMobilePaymentModule_ProvideACIMobilePaymentTransactionUseCaseFactory(
      ACIMobilePaymentModule module, Provider<ACIMobilePaymentManager> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  @Override
  public ACIMobilePaymentTransactionUseCase get() {
    // Each get returns whatever the module creates on that call; this class keeps no instance.
    return provideACIMobilePaymentTransactionUseCase(module, managerProvider.get());
  }

  public static ACIMobilePaymentModule_ProvideACIMobilePaymentTransactionUseCaseFactory create(
      ACIMobilePaymentModule module, Provider<ACIMobilePaymentManager> managerProvider) {
    return new ACIMobilePaymentModule_ProvideACIMobilePaymentTransactionUseCaseFactory(module, managerProvider);
  }

  public static ACIMobilePaymentTransactionUseCase provideACIMobilePaymentTransactionUseCase(
      ACIMobilePaymentModule instance, ACIMobilePaymentManager manager) {
    // Null from the module is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideACIMobilePaymentTransactionUseCase(manager));
  }
}
