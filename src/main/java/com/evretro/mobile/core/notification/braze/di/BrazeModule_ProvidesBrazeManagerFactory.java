/*
 * Supplies BrazeManager instances to Dagger by calling a BrazeModule instance, with the Context
 * taken from an injected provider. create builds the factory, and the static providesBrazeManager
 * lets callers use the module method directly while rejecting a null result.
 */
package com.evretro.mobile.core.notification.braze.di;

import android.content.Context;

import com.evretro.mobile.core.notification.braze.BrazeManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BrazeModule_ProvidesBrazeManagerFactory implements Factory<BrazeManager> {
  private final BrazeModule module;

  private final Provider<Context> contextProvider;

  public BrazeModule_ProvidesBrazeManagerFactory(BrazeModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BrazeManager get() {
    // Nothing is cached here: every get() asks the provider for a Context and calls the module
    // again.
    return providesBrazeManager(module, contextProvider.get());
  }

  public static BrazeModule_ProvidesBrazeManagerFactory create(BrazeModule module,
      Provider<Context> contextProvider) {
    return new BrazeModule_ProvidesBrazeManagerFactory(module, contextProvider);
  }

  public static BrazeManager providesBrazeManager(BrazeModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providesBrazeManager(context));
  }
}
