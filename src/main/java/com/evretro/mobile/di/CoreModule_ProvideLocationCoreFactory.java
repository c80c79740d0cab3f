/*
 * Dagger factory for CoreModule.provideLocationCore: the component calls the static
 * provideLocationCore to get a LocationCore from the module; a null result throws.
 */
package com.evretro.mobile.di;

import com.evretro.mobile.core.location.LocationCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreModule_ProvideLocationCoreFactory implements Factory<LocationCore> {
  private final CoreModule module;

  public CoreModule_ProvideLocationCoreFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public LocationCore get() {
    return provideLocationCore(module);
  }

  public static CoreModule_ProvideLocationCoreFactory create(CoreModule module) {
    return new CoreModule_ProvideLocationCoreFactory(module);
  }

  public static LocationCore provideLocationCore(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideLocationCore());
  }
}
