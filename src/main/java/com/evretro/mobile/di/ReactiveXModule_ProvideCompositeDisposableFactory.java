/*
 * Dagger factory for ReactiveXModule.provideCompositeDisposable: the component calls the static
 * provideCompositeDisposable to get a CompositeDisposable from the module; a null result throws.
 */
package com.evretro.mobile.di;

import io.reactivex.disposables.CompositeDisposable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReactiveXModule_ProvideCompositeDisposableFactory implements Factory<CompositeDisposable> {
  private final ReactiveXModule module;

  public ReactiveXModule_ProvideCompositeDisposableFactory(ReactiveXModule module) {
    this.module = module;
  }

  @Override
  public CompositeDisposable get() {
    return provideCompositeDisposable(module);
  }

  public static ReactiveXModule_ProvideCompositeDisposableFactory create(ReactiveXModule module) {
    return new ReactiveXModule_ProvideCompositeDisposableFactory(module);
  }

  public static CompositeDisposable provideCompositeDisposable(ReactiveXModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCompositeDisposable());
  }
}
