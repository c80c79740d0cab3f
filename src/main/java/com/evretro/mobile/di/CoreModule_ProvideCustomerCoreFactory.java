/*
 * Dagger factory for CoreModule.provideCustomerCore: the component calls the static
 * provideCustomerCore to get a CustomerCore from the module; a null result throws.
 */
package com.evretro.mobile.di;

import com.evretro.mobile.core.customer.customer.CustomerCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreModule_ProvideCustomerCoreFactory implements Factory<CustomerCore> {
  private final CoreModule module;

  public CoreModule_ProvideCustomerCoreFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public CustomerCore get() {
    return provideCustomerCore(module);
  }

  public static CoreModule_ProvideCustomerCoreFactory create(CoreModule module) {
    return new CoreModule_ProvideCustomerCoreFactory(module);
  }

  public static CustomerCore provideCustomerCore(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCustomerCore());
  }
}
