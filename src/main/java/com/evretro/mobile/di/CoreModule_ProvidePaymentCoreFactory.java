/*
 * Dagger factory for CoreModule.providePaymentCore: the component calls the static
 * providePaymentCore to get a PaymentCore from the module; a null result throws.
 */
package com.evretro.mobile.di;

import com.evretro.mobile.core.customer.payment.PaymentCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreModule_ProvidePaymentCoreFactory implements Factory<PaymentCore> {
  private final CoreModule module;

  public CoreModule_ProvidePaymentCoreFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public PaymentCore get() {
    return providePaymentCore(module);
  }

  public static CoreModule_ProvidePaymentCoreFactory create(CoreModule module) {
    return new CoreModule_ProvidePaymentCoreFactory(module);
  }

  public static PaymentCore providePaymentCore(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePaymentCore());
  }
}
