/*
 * Builds BirthdayViewModel instances on demand. get() resolves a CustomerCore, SharedPreferences
 * and DisposableManager from its three providers and passes them to newInstance, which calls the
 * constructor. create only stores the providers, so no dependency is fetched until get() runs.
 */
package com.evretro.mobile.features.birthday.presentation;

import android.content.SharedPreferences;

import com.evretro.mobile.component.DisposableManager;
import com.evretro.mobile.core.customer.customer.CustomerCore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BirthdayViewModel_Factory implements Factory<BirthdayViewModel> {
  private final Provider<CustomerCore> customerCoreProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<DisposableManager> disposableManagerProvider;

  public BirthdayViewModel_Factory(Provider<CustomerCore> customerCoreProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<DisposableManager> disposableManagerProvider) {
    this.customerCoreProvider = customerCoreProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.disposableManagerProvider = disposableManagerProvider;
  }

  @Override
  public BirthdayViewModel get() {
    // Queries the providers in constructor-argument order on every call, so each get() returns a
    // new view model and nothing is cached here.
    return newInstance(customerCoreProvider.get(), sharedPreferencesProvider.get(), disposableManagerProvider.get());
  }

  public static BirthdayViewModel_Factory create(Provider<CustomerCore> customerCoreProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<DisposableManager> disposableManagerProvider) {
    return new BirthdayViewModel_Factory(customerCoreProvider, sharedPreferencesProvider, disposableManagerProvider);
  }

  /**
   * Builds the view model from dependencies that are already resolved, skipping the providers.
   * This suits callers that hold the instances themselves.
   */
  public static BirthdayViewModel newInstance(CustomerCore customerCore,
      SharedPreferences sharedPreferences, DisposableManager disposableManager) {
    return new BirthdayViewModel(customerCore, sharedPreferences, disposableManager);
  }
}
