/*
 * Builds a LocalStorageRepository on demand by asking StorageModule for one, passing it a
 * SharedPreferencesDataSource and a CustomerCore taken from their own providers. The constructor
 * or create wires the module and both providers once. Each get then resolves the two dependencies
 * and calls the static provideLocalStorageRepository, which callers that already hold the
 * arguments can also call directly.
 */
package com.evretro.mobile.di;

import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.persistence.datasource.SharedPreferencesDataSource;
import com.evretro.mobile.persistence.repository.LocalStorageRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StorageModule_ProvideLocalStorageRepositoryFactory implements Factory<LocalStorageRepository> {
  private final StorageModule module;

  // Held as a Provider rather than an instance, so the data source is looked up only when get
  // runs, not when this factory is built.
  private final Provider<SharedPreferencesDataSource> sharedPreferencesDataSourceProvider;

  private final Provider<CustomerCore> customerCoreProvider;

  public StorageModule_ProvideLocalStorageRepositoryFactory(StorageModule module,
      Provider<SharedPreferencesDataSource> sharedPreferencesDataSourceProvider,
      Provider<CustomerCore> customerCoreProvider) {
    this.module = module;
    this.sharedPreferencesDataSourceProvider = sharedPreferencesDataSourceProvider;
    this.customerCoreProvider = customerCoreProvider;
  }

  @Override
  public LocalStorageRepository get() {
    // Nothing is cached here, so every call runs the module method again. Java evaluates arguments
    // left to right, so the data source is requested before the customer core.
    return provideLocalStorageRepository(module, sharedPreferencesDataSourceProvider.get(), customerCoreProvider.get());
  }

  public static StorageModule_ProvideLocalStorageRepositoryFactory create(StorageModule module,
      Provider<SharedPreferencesDataSource> sharedPreferencesDataSourceProvider,
      Provider<CustomerCore> customerCoreProvider) {
    return new StorageModule_ProvideLocalStorageRepositoryFactory(module, sharedPreferencesDataSourceProvider, customerCoreProvider);
  }

  public static LocalStorageRepository provideLocalStorageRepository(StorageModule instance,
      SharedPreferencesDataSource sharedPreferencesDataSource, CustomerCore customerCore) {
    // If the module method returns null, this throws NullPointerException instead of handing null
    // to injection sites.
    return Preconditions.checkNotNullFromProvides(instance.provideLocalStorageRepository(sharedPreferencesDataSource, customerCore));
  }
}
