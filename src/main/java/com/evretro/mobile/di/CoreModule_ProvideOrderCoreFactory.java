/*
 * Dagger factory for CoreModule.provideOrderCore: the component calls the static provideOrderCore
 * to get a OrderCore from the module; a null result throws.
 */
package com.evretro.mobile.di;

import com.evretro.mobile.core.order.order.OrderCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreModule_ProvideOrderCoreFactory implements Factory<OrderCore> {
  private final CoreModule module;

  public CoreModule_ProvideOrderCoreFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public OrderCore get() {
    return provideOrderCore(module);
  }

  public static CoreModule_ProvideOrderCoreFactory create(CoreModule module) {
    return new CoreModule_ProvideOrderCoreFactory(module);
  }

  public static OrderCore provideOrderCore(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideOrderCore());
  }
}
