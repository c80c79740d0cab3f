/*
 * Dagger factory for OnBoardingModule.providesLoginEventsManager: the component calls the static
 * providesLoginEventsManager to get a LoginEventManager from the module with the given
 * dependencies; a null result throws.
 */
package com.evretro.mobile.features.onboading.di;

import android.content.Context;

import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.features.onboading.presentation.onboarding.events.LoginEventManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Keeps no instance between calls, so every get asks the module for a new LoginEventManager.
 */
public final class OnBoardingModule_ProvidesLoginEventsManagerFactory implements Factory<LoginEventManager> {
  /**
   * Target of each providesLoginEventsManager call.
   */
  private final OnBoardingModule module;

  /**
   * Queried only inside get, never at construction.
   */
  private final Provider<AnalyticsCore> analyticsCoreProvider;

  private final Provider<Context> appContextProvider;

  /**
   * Arguments are kept as given; nothing is validated or resolved here.
   */
  public OnBoardingModule_ProvidesLoginEventsManagerFactory(OnBoardingModule module, Provider<AnalyticsCore> analyticsCoreProvider, Provider<Context> appContextProvider) {
    this.module = module;
    this.analyticsCoreProvider = analyticsCoreProvider;
    this.appContextProvider = appContextProvider;
  }

  /**
   * Resolves AnalyticsCore before the Context, then delegates to the static method.
   */
  @Override
  public LoginEventManager get() {
    return providesLoginEventsManager(module, analyticsCoreProvider.get(), appContextProvider.get());
  }

  /**
   * Static counterpart of the constructor, for wiring code.
   */
  public static OnBoardingModule_ProvidesLoginEventsManagerFactory create(OnBoardingModule module, Provider<AnalyticsCore> analyticsCoreProvider, Provider<Context> appContextProvider) {
    return new OnBoardingModule_ProvidesLoginEventsManagerFactory(module, analyticsCoreProvider, appContextProvider);
  }

  /**
   * Callable directly with resolved values. A null from the module becomes a NullPointerException,
   * so callers never receive null.
   */
  public static LoginEventManager providesLoginEventsManager(OnBoardingModule instance, AnalyticsCore analyticsCore, Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.providesLoginEventsManager(analyticsCore, appContext));
  }
}
