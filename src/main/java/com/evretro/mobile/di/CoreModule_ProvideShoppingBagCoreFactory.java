/*
 * Dagger factory for CoreModule.provideShoppingBagCore: the component calls the static
 * provideShoppingBagCore to get a ShoppingBagCore from the module; a null result throws.
 */
package com.evretro.mobile.di;

import com.evretro.mobile.core.order.bag.ShoppingBagCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreModule_ProvideShoppingBagCoreFactory implements Factory<ShoppingBagCore> {
  private final CoreModule module;

  public CoreModule_ProvideShoppingBagCoreFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public ShoppingBagCore get() {
    return provideShoppingBagCore(module);
  }

  public static CoreModule_ProvideShoppingBagCoreFactory create(CoreModule module) {
    return new CoreModule_ProvideShoppingBagCoreFactory(module);
  }

  public static ShoppingBagCore provideShoppingBagCore(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideShoppingBagCore());
  }
}
