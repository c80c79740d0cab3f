/*
 * Yields a SharedPreferencesDataSource by passing the SharedPreferences currently supplied by its
 * provider to StorageModule.provideSharedPreferencesDataSource. The factory is wired once with the
 * module and that provider. Its get delegates to the static method, which also serves callers that
 * already hold a SharedPreferences object.
 */
package com.evretro.mobile.di;

import android.content.SharedPreferences;

import com.evretro.mobile.persistence.datasource.SharedPreferencesDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StorageModule_ProvideSharedPreferencesDataSourceFactory implements Factory<SharedPreferencesDataSource> {
  private final StorageModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public StorageModule_ProvideSharedPreferencesDataSourceFactory(StorageModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SharedPreferencesDataSource get() {
    // The SharedPreferences is fetched at call time, and no result is kept, so each get produces
    // whatever the module returns on that call.
    return provideSharedPreferencesDataSource(module, sharedPreferencesProvider.get());
  }

  public static StorageModule_ProvideSharedPreferencesDataSourceFactory create(
      StorageModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new StorageModule_ProvideSharedPreferencesDataSourceFactory(module, sharedPreferencesProvider);
  }

  public static SharedPreferencesDataSource provideSharedPreferencesDataSource(
      StorageModule instance, SharedPreferences sharedPreferences) {
    // A null from the module is rejected here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferencesDataSource(sharedPreferences));
  }
}
