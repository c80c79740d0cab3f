/*
 * Hands out ACIMobilePaymentValidator from ACIMobilePaymentModule, which needs no inputs, so the
 * factory holds only the module. Both get and the static method call the same module method.
 */
package com.evretro.mobile.features.aci.di;

import com.evretro.mobile.features.aci.presentation.validator.ACIMobilePaymentValidator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ACIMobilePaymentModule_ProvideACIMobilePaymentValidatorFactory implements Factory<ACIMobilePaymentValidator> {
  private final ACIMobilePaymentModule module;

  public ACIMobilePaymentModule_ProvideACIMobilePaymentValidatorFactory(
      ACIMobilePaymentModule module) {
    this.module = module;
  }

  @Override
  public ACIMobilePaymentValidator get() {
    // No caching happens here, so each get asks the module for a validator again.
    return provideACIMobilePaymentValidator(module);
  }

  public static ACIMobilePaymentModule_ProvideACIMobilePaymentValidatorFactory create(
      ACIMobilePaymentModule module) {
    return new ACIMobilePaymentModule_ProvideACIMobilePaymentValidatorFactory(module);
  }

  public static ACIMobilePaymentValidator provideACIMobilePaymentValidator(
      ACIMobilePaymentModule instance) {
    // A null validator from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideACIMobilePaymentValidator());
  }
}
