/*
 * Dagger factory for CoreModule.provideCrashReportCore: the component calls the static
 * provideCrashReportCore to get a CrashReportCore from the module; a null result throws.
 */
package com.evretro.mobile.di;

import com.evretro.mobile.core.crash.CrashReportCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreModule_ProvideCrashReportCoreFactory implements Factory<CrashReportCore> {
  private final CoreModule module;

  public CoreModule_ProvideCrashReportCoreFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public CrashReportCore get() {
    return provideCrashReportCore(module);
  }

  public static CoreModule_ProvideCrashReportCoreFactory create(CoreModule module) {
    return new CoreModule_ProvideCrashReportCoreFactory(module);
  }

  public static CrashReportCore provideCrashReportCore(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCrashReportCore());
  }
}
