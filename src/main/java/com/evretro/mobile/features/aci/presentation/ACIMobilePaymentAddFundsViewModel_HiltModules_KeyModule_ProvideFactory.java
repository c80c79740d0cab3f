/*
 * Exposes KeyModule's class-name string as a Dagger Factory and shares one stateless instance.
 */
package com.evretro.mobile.features.aci.presentation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ACIMobilePaymentAddFundsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ACIMobilePaymentAddFundsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // InstanceHolder is initialized on the first create() call, so the JVM's class initialization
    // builds the single instance lazily and only once.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ACIMobilePaymentAddFundsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ACIMobilePaymentAddFundsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ACIMobilePaymentAddFundsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
