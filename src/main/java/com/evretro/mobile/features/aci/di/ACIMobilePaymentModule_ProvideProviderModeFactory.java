/*
 * Supplies the Connect.ProviderMode chosen by ACIMobilePaymentModule.provideProviderMode, which
 * takes no inputs, so only the module reference is held.
 */
package com.evretro.mobile.features.aci.di;

import com.oppwa.mobile.connect.provider.Connect;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ACIMobilePaymentModule_ProvideProviderModeFactory implements Factory<Connect.ProviderMode> {
  private final ACIMobilePaymentModule module;

  public ACIMobilePaymentModule_ProvideProviderModeFactory(ACIMobilePaymentModule module) {
    this.module = module;
  }

  @Override
  public Connect.ProviderMode get() {
    // Each get repeats the module call; no mode is stored here.
    return provideProviderMode(module);
  }

  public static ACIMobilePaymentModule_ProvideProviderModeFactory create(
      ACIMobilePaymentModule module) {
    return new ACIMobilePaymentModule_ProvideProviderModeFactory(module);
  }

  public static Connect.ProviderMode provideProviderMode(ACIMobilePaymentModule instance) {
    // A null mode from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideProviderMode());
  }
}
