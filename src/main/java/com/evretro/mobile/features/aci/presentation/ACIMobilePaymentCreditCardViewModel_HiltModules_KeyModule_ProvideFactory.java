/*
 * Wraps KeyModule's class-name string in a Dagger Factory and shares one stateless instance.
 */
package com.evretro.mobile.features.aci.presentation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ACIMobilePaymentCreditCardViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ACIMobilePaymentCreditCardViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is initialized only when create() is first called, so the JVM builds the
    // shared instance lazily and exactly once.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ACIMobilePaymentCreditCardViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ACIMobilePaymentCreditCardViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ACIMobilePaymentCreditCardViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
