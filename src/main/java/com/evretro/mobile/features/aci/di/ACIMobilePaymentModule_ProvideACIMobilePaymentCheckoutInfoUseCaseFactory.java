/*
 * Assembles ACIMobilePaymentCheckoutInfoUseCase through ACIMobilePaymentModule, using an
 * ACIMobilePaymentManager resolved on each call. Like the register-transaction and transaction
 * use-case factories, it depends only on the manager. All three therefore work with whichever
 * ACIMobilePaymentManager their manager provider returns.
 */
package com.evretro.mobile.features.aci.di;

import com.evretro.mobile.features.aci.domain.manager.ACIMobilePaymentManager;
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentCheckoutInfoUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ACIMobilePaymentModule_ProvideACIMobilePaymentCheckoutInfoUseCaseFactory implements Factory<ACIMobilePaymentCheckoutInfoUseCase> {
  private final ACIMobilePaymentModule module;

  // Resolved only inside get, so building this factory does not force a manager to be created.
  private final Provider<ACIMobilePaymentManager> managerProvider;

  public ACIMobilePaymentModule_ProvideACIMobilePaymentCheckoutInfoUseCaseFactory(
      ACIMobilePaymentModule module, Provider<ACIMobilePaymentManager> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  @Override
  public ACIMobilePaymentCheckoutInfoUseCase get() {
    // No instance is retained; every get invokes the module method anew.
    return provideACIMobilePaymentCheckoutInfoUseCase(module, managerProvider.get());
  }

  public static ACIMobilePaymentModule_ProvideACIMobilePaymentCheckoutInfoUseCaseFactory create(
      ACIMobilePaymentModule module, Provider<ACIMobilePaymentManager> managerProvider) {
    return new ACIMobilePaymentModule_ProvideACIMobilePaymentCheckoutInfoUseCaseFactory(module, managerProvider);
  }

  public static ACIMobilePaymentCheckoutInfoUseCase provideACIMobilePaymentCheckoutInfoUseCase(
      ACIMobilePaymentModule instance, ACIMobilePaymentManager manager) {
    // A null use case from the module triggers NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideACIMobilePaymentCheckoutInfoUseCase(manager));
  }
}
