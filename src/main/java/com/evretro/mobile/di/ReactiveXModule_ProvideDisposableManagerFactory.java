/*
 * Dagger factory for ReactiveXModule.provideDisposableManager: the component calls the static
 * provideDisposableManager to get a DisposableManager from the module; a null result throws.
 */
package com.evretro.mobile.di;

import com.evretro.mobile.component.DisposableManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReactiveXModule_ProvideDisposableManagerFactory implements Factory<DisposableManager> {
  private final ReactiveXModule module;

  public ReactiveXModule_ProvideDisposableManagerFactory(ReactiveXModule module) {
    this.module = module;
  }

  @Override
  public DisposableManager get() {
    return provideDisposableManager(module);
  }

  public static ReactiveXModule_ProvideDisposableManagerFactory create(ReactiveXModule module) {
    return new ReactiveXModule_ProvideDisposableManagerFactory(module);
  }

  public static DisposableManager provideDisposableManager(ReactiveXModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDisposableManager());
  }
}
