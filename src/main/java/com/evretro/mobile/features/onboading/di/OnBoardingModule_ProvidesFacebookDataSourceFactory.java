/*
 * Supplies FacebookDataSource through OnBoardingModule.providesFacebookDataSource. Each get()
 * resolves a CustomerCore, a CompositeDisposable and a Facebook LoginManager from the stored
 * providers and hands them to the module. A null result is turned into an exception before it
 * reaches the caller.
 */
package com.evretro.mobile.features.onboading.di;

import com.facebook.login.LoginManager;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.features.onboading.data.datasource.FacebookDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class OnBoardingModule_ProvidesFacebookDataSourceFactory implements Factory<FacebookDataSource> {
  private final OnBoardingModule module;

  private final Provider<CustomerCore> customerCoreProvider;

  /**
   * Resolved again on each get(), so two data sources share one CompositeDisposable only if its
   * binding is scoped.
   */
  private final Provider<CompositeDisposable> compositeDisposableProvider;

  private final Provider<LoginManager> loginManagerProvider;

  public OnBoardingModule_ProvidesFacebookDataSourceFactory(OnBoardingModule module,
      Provider<CustomerCore> customerCoreProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<LoginManager> loginManagerProvider) {
    this.module = module;
    this.customerCoreProvider = customerCoreProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.loginManagerProvider = loginManagerProvider;
  }

  @Override
  public FacebookDataSource get() {
    // Arguments go to the module in the order the module method declares them: customer core,
    // disposable, login manager.
    return providesFacebookDataSource(module, customerCoreProvider.get(), compositeDisposableProvider.get(), loginManagerProvider.get());
  }

  public static OnBoardingModule_ProvidesFacebookDataSourceFactory create(OnBoardingModule module,
      Provider<CustomerCore> customerCoreProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<LoginManager> loginManagerProvider) {
    // Stores the module and the providers only; no dependency is resolved until get() is called.
    return new OnBoardingModule_ProvidesFacebookDataSourceFactory(module, customerCoreProvider, compositeDisposableProvider, loginManagerProvider);
  }

  public static FacebookDataSource providesFacebookDataSource(OnBoardingModule instance,
      CustomerCore customerCore, CompositeDisposable compositeDisposable,
      LoginManager loginManager) {
    // Throws if the module method returns null, so a FacebookDataSource from here is never null.
    return Preconditions.checkNotNullFromProvides(instance.providesFacebookDataSource(customerCore, compositeDisposable, loginManager));
  }
}
