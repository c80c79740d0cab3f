/*
 * Supplies GoogleDataSource through OnBoardingModule.providesGoogleDataSource. Each get() resolves
 * the application Context, a coroutine dispatcher, a CustomerCore and an RxJava
 * CompositeDisposable and passes them on. The data source therefore receives both a coroutine
 * dispatcher and an Rx disposable container, whose lifetimes are governed by their own bindings.
 */
package com.evretro.mobile.features.onboading.di;

import android.content.Context;

import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.features.onboading.data.datasource.GoogleDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class OnBoardingModule_ProvidesGoogleDataSourceFactory implements Factory<GoogleDataSource> {
  private final OnBoardingModule module;

  private final Provider<Context> appContextProvider;

  /**
   * Resolved on each get(); which dispatcher is used depends on the binding for
   * CoroutineDispatcher.
   */
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<CustomerCore> customerCoreProvider;

  /**
   * Fetched anew per get(), so separate data sources share one container only if its binding is
   * scoped.
   */
  private final Provider<CompositeDisposable> compositeDisposableProvider;

  public OnBoardingModule_ProvidesGoogleDataSourceFactory(OnBoardingModule module,
      Provider<Context> appContextProvider, Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<CustomerCore> customerCoreProvider,
      Provider<CompositeDisposable> compositeDisposableProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.customerCoreProvider = customerCoreProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
  }

  @Override
  public GoogleDataSource get() {
    // Arguments follow the module method's order: context, dispatcher, customer core, disposable.
    return providesGoogleDataSource(module, appContextProvider.get(), dispatcherProvider.get(), customerCoreProvider.get(), compositeDisposableProvider.get());
  }

  public static OnBoardingModule_ProvidesGoogleDataSourceFactory create(OnBoardingModule module,
      Provider<Context> appContextProvider, Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<CustomerCore> customerCoreProvider,
      Provider<CompositeDisposable> compositeDisposableProvider) {
    // Keeps all four providers unresolved until get() is called.
    return new OnBoardingModule_ProvidesGoogleDataSourceFactory(module, appContextProvider, dispatcherProvider, customerCoreProvider, compositeDisposableProvider);
  }

  public static GoogleDataSource providesGoogleDataSource(OnBoardingModule instance,
      Context appContext, CoroutineDispatcher dispatcher, CustomerCore customerCore,
      CompositeDisposable compositeDisposable) {
    // Throws when the module method returns null, so a null data source never escapes this
    // factory.
    return Preconditions.checkNotNullFromProvides(instance.providesGoogleDataSource(appContext, dispatcher, customerCore, compositeDisposable));
  }
}
