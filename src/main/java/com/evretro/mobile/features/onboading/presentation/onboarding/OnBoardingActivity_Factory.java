/*
 * Creates OnBoardingActivity instances for Dagger and fills their fields in one step. newInstance
 * runs the no-argument constructor first. Then four providers are resolved and their values
 * written into the activity: the Braze manager goes through the EvretroActivity injector, and the
 * analytics, disposable and preference cores go through OnBoardingActivity_MembersInjector.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding;

import com.evretro.mobile.component.DisposableManager;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.core.notification.braze.BrazeManager;
import com.evretro.mobile.presentation.activity.EvretroActivity_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnBoardingActivity_Factory implements Factory<OnBoardingActivity> {
  /**
   * Its value goes into a field set through EvretroActivity's injector instead of this activity's
   * own setters.
   */
  private final Provider<BrazeManager> brazeManagerProvider;

  private final Provider<AnalyticsCore> analyticsCoreProvider;

  private final Provider<DisposableManager> disposableManagerProvider;

  private final Provider<PreferenceCore> preferenceCoreProvider;

  public OnBoardingActivity_Factory(Provider<BrazeManager> brazeManagerProvider,
      Provider<AnalyticsCore> analyticsCoreProvider,
      Provider<DisposableManager> disposableManagerProvider,
      Provider<PreferenceCore> preferenceCoreProvider) {
    this.brazeManagerProvider = brazeManagerProvider;
    this.analyticsCoreProvider = analyticsCoreProvider;
    this.disposableManagerProvider = disposableManagerProvider;
    this.preferenceCoreProvider = preferenceCoreProvider;
  }

  @Override
  public OnBoardingActivity get() {
    // The object must exist before any field can be assigned, so construction always comes before
    // the injector calls. The order below matches injectMembers in
    // OnBoardingActivity_MembersInjector, with the base-class field first.
    OnBoardingActivity instance = newInstance();
    EvretroActivity_MembersInjector.injectBrazeManager(instance, brazeManagerProvider.get());
    OnBoardingActivity_MembersInjector.injectAnalyticsCore(instance, analyticsCoreProvider.get());
    OnBoardingActivity_MembersInjector.injectDisposableManager(instance, disposableManagerProvider.get());
    OnBoardingActivity_MembersInjector.injectPreferenceCore(instance, preferenceCoreProvider.get());
    return instance;
  }

  public static OnBoardingActivity_Factory create(Provider<BrazeManager> brazeManagerProvider,
      Provider<AnalyticsCore> analyticsCoreProvider,
      Provider<DisposableManager> disposableManagerProvider,
      Provider<PreferenceCore> preferenceCoreProvider) {
    return new OnBoardingActivity_Factory(brazeManagerProvider, analyticsCoreProvider, disposableManagerProvider, preferenceCoreProvider);
  }

  public static OnBoardingActivity newInstance() {
    return new OnBoardingActivity();
  }
}
