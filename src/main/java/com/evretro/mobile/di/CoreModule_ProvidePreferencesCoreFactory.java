/*
 * Dagger factory for CoreModule.providePreferencesCore: the component calls the static
 * providePreferencesCore to get a PreferenceCore from the module; a null result throws.
 */
package com.evretro.mobile.di;

import com.evretro.mobile.core.customer.preference.PreferenceCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreModule_ProvidePreferencesCoreFactory implements Factory<PreferenceCore> {
  private final CoreModule module;

  public CoreModule_ProvidePreferencesCoreFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public PreferenceCore get() {
    return providePreferencesCore(module);
  }

  public static CoreModule_ProvidePreferencesCoreFactory create(CoreModule module) {
    return new CoreModule_ProvidePreferencesCoreFactory(module);
  }

  public static PreferenceCore providePreferencesCore(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePreferencesCore());
  }
}
