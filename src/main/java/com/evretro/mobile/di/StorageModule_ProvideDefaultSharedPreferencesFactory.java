/*
 * Dagger factory for StorageModule.provideDefaultSharedPreferences: the component calls the static
 * provideDefaultSharedPreferences to get a SharedPreferences from the module with the given
 * dependencies; a null result throws.
 */
package com.evretro.mobile.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls the module on every get(), so whether the same SharedPreferences comes back each time is
 * up to the module.
 */
public final class StorageModule_ProvideDefaultSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final StorageModule module;

  /**
   * Resolved only inside get(), so the Context is looked up when preferences are first requested.
   */
  private final Provider<Context> contextProvider;

  public StorageModule_ProvideDefaultSharedPreferencesFactory(StorageModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // Takes a Context from the provider on each call and hands it to the module.
    return provideDefaultSharedPreferences(module, contextProvider.get());
  }

  public static StorageModule_ProvideDefaultSharedPreferencesFactory create(StorageModule module, Provider<Context> contextProvider) {
    return new StorageModule_ProvideDefaultSharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences provideDefaultSharedPreferences(StorageModule instance, Context context) {
    // A null return from the module becomes a NullPointerException here instead of a null
    // SharedPreferences.
    return Preconditions.checkNotNullFromProvides(instance.provideDefaultSharedPreferences(context));
  }
}
