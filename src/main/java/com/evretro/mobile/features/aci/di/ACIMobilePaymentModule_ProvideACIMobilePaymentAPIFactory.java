/*
 * Hands out the ACIMobilePaymentApi that ACIMobilePaymentModule builds, needing nothing beyond the
 * module itself. Both get and the static provideACIMobilePaymentAPI route to the same module
 * method.
 */
package com.evretro.mobile.features.aci.di;

import com.evretro.mobile.network.retrofit.apis.ACIMobilePaymentApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ACIMobilePaymentModule_ProvideACIMobilePaymentAPIFactory implements Factory<ACIMobilePaymentApi> {
  private final ACIMobilePaymentModule module;

  public ACIMobilePaymentModule_ProvideACIMobilePaymentAPIFactory(ACIMobilePaymentModule module) {
    this.module = module;
  }

  @Override
  public ACIMobilePaymentApi get() {
    // Nothing is cached, so each get asks the module for an API object again.
    return provideACIMobilePaymentAPI(module);
  }

  public static ACIMobilePaymentModule_ProvideACIMobilePaymentAPIFactory create(
      ACIMobilePaymentModule module) {
    return new ACIMobilePaymentModule_ProvideACIMobilePaymentAPIFactory(module);
  }

  public static ACIMobilePaymentApi provideACIMobilePaymentAPI(ACIMobilePaymentModule instance) {
    // Rejects a null API with NullPointerException before it can reach any consumer.
    return Preconditions.checkNotNullFromProvides(instance.provideACIMobilePaymentAPI());
  }
}
