/*
 * Creates ACIMobilePaymentRegisterTransactionUseCase instances through ACIMobilePaymentModule,
 * feeding it the ACIMobilePaymentManager that managerProvider yields. The module and provider are
 * wired once. Each get resolves the manager and delegates to the static
 * provideACIMobilePaymentRegisterTransactionUseCase, which callers holding a manager can also call
 * directly.
 */
package com.evretro.mobile.features.aci.di;

import com.evretro.mobile.features.aci.domain.manager.ACIMobilePaymentManager;
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentRegisterTransactionUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ACIMobilePaymentModule_ProvideACIMobilePaymentRegisterTransactionUseCaseFactory implements Factory<ACIMobilePaymentRegisterTransactionUseCase> {
  private final ACIMobilePaymentModule module;

  // A Provider, so the manager is obtained per get call rather than captured at construction time.
  private final Provider<ACIMobilePaymentManager> managerProvider;

  public ACIMobilePaymentModule_ProvideACIMobilePaymentRegisterTransactionUseCaseFactory(
      ACIMobilePaymentModule module, Provider<ACIMobilePaymentManager> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  @Override
  public ACIMobilePaymentRegisterTransactionUseCase get() {
    // Nothing is cached here, so two get calls yield two module invocations.
    return provideACIMobilePaymentRegisterTransactionUseCase(module, managerProvider.get());
  }

  public static ACIMobilePaymentModule_ProvideACIMobilePaymentRegisterTransactionUseCaseFactory create(
      ACIMobilePaymentModule module, Provider<ACIMobilePaymentManager> managerProvider) {
    return new ACIMobilePaymentModule_ProvideACIMobilePaymentRegisterTransactionUseCaseFactory(module, managerProvider);
  }

  public static ACIMobilePaymentRegisterTransactionUseCase provideACIMobilePaymentRegisterTransactionUseCase(
      ACIMobilePaymentModule instance, ACIMobilePaymentManager manager) {
    // A null return from the module method is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideACIMobilePaymentRegisterTransactionUseCase(manager));
  }
}
