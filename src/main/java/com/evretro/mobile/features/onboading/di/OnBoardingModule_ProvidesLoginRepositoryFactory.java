/*
 * Dagger factory for OnBoardingModule.providesLoginRepository: the component calls the static
 * providesLoginRepository to get a LoginRepository from the module with the given dependencies; a
 * null result throws.
 */
package com.evretro.mobile.features.onboading.di;

import android.content.Context;

import com.evretro.mobile.core.crash.CrashReportCore;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.features.onboading.domain.repository.LoginRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Every get goes back to the module; no LoginRepository is retained by this factory.
 */
public final class OnBoardingModule_ProvidesLoginRepositoryFactory implements Factory<LoginRepository> {
  /**
   * Receives the providesLoginRepository call on each get.
   */
  private final OnBoardingModule module;

  /**
   * This provider and the two below are called only inside get, once per call.
   */
  private final Provider<CustomerCore> customerCoreProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<CrashReportCore> crashReportCoreProvider;

  /**
   * Plain field assignment: a null provider is not caught here but fails later in get.
   */
  public OnBoardingModule_ProvidesLoginRepositoryFactory(OnBoardingModule module, Provider<CustomerCore> customerCoreProvider, Provider<Context> appContextProvider, Provider<CrashReportCore> crashReportCoreProvider) {
    this.module = module;
    this.customerCoreProvider = customerCoreProvider;
    this.appContextProvider = appContextProvider;
    this.crashReportCoreProvider = crashReportCoreProvider;
  }

  /**
   * Pulls CustomerCore, then the Context, then CrashReportCore, in argument order, and forwards
   * all three.
   */
  @Override
  public LoginRepository get() {
    return providesLoginRepository(module, customerCoreProvider.get(), appContextProvider.get(), crashReportCoreProvider.get());
  }

  /**
   * Same result as calling the constructor; exists as a static way to build the factory.
   */
  public static OnBoardingModule_ProvidesLoginRepositoryFactory create(OnBoardingModule module, Provider<CustomerCore> customerCoreProvider, Provider<Context> appContextProvider, Provider<CrashReportCore> crashReportCoreProvider) {
    return new OnBoardingModule_ProvidesLoginRepositoryFactory(module, customerCoreProvider, appContextProvider, crashReportCoreProvider);
  }

  /**
   * Can be called with values already in hand, with no providers involved. It rejects a null
   * module result with a NullPointerException and otherwise returns it untouched.
   */
  public static LoginRepository providesLoginRepository(OnBoardingModule instance, CustomerCore customerCore, Context appContext, CrashReportCore crashReportCore) {
    return Preconditions.checkNotNullFromProvides(instance.providesLoginRepository(customerCore, appContext, crashReportCore));
  }
}
