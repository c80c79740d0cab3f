/*
 * Dagger factory for CoreModule.provideAnalyticsFulfillmentCore: the component calls the static
 * provideAnalyticsFulfillmentCore to get a AnalyticsFulfillmentCore from the module; a null result
 * throws.
 */
package com.evretro.mobile.di;

import com.evretro.mobile.core.analytics.AnalyticsFulfillmentCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreModule_ProvideAnalyticsFulfillmentCoreFactory implements Factory<AnalyticsFulfillmentCore> {
  private final CoreModule module;

  public CoreModule_ProvideAnalyticsFulfillmentCoreFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsFulfillmentCore get() {
    return provideAnalyticsFulfillmentCore(module);
  }

  public static CoreModule_ProvideAnalyticsFulfillmentCoreFactory create(CoreModule module) {
    return new CoreModule_ProvideAnalyticsFulfillmentCoreFactory(module);
  }

  public static AnalyticsFulfillmentCore provideAnalyticsFulfillmentCore(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsFulfillmentCore());
  }
}
