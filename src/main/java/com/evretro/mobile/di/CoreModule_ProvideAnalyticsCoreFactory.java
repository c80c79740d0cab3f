/*
 * Dagger factory for CoreModule.provideAnalyticsCore: the component calls the static
 * provideAnalyticsCore to get a AnalyticsCore from the module; a null result throws.
 */
package com.evretro.mobile.di;

import com.evretro.mobile.core.analytics.AnalyticsCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreModule_ProvideAnalyticsCoreFactory implements Factory<AnalyticsCore> {
  private final CoreModule module;

  public CoreModule_ProvideAnalyticsCoreFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsCore get() {
    return provideAnalyticsCore(module);
  }

  public static CoreModule_ProvideAnalyticsCoreFactory create(CoreModule module) {
    return new CoreModule_ProvideAnalyticsCoreFactory(module);
  }

  public static AnalyticsCore provideAnalyticsCore(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsCore());
  }
}
