/*
 * Fills the injectable fields of an existing OnBoardingActivity from four providers. injectMembers
 * resolves each provider once per call and routes each value through a static setter. The Braze
 * manager goes through the EvretroActivity injector, and the analytics, disposable and preference
 * cores go through the setters here, which write the activity's fields directly.
 * OnBoardingActivity_Factory also uses these static setters after it constructs an activity.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding;

import com.evretro.mobile.component.DisposableManager;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.core.notification.braze.BrazeManager;
import com.evretro.mobile.presentation.activity.EvretroActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnBoardingActivity_MembersInjector implements MembersInjector<OnBoardingActivity> {
  private final Provider<BrazeManager> brazeManagerProvider;

  private final Provider<AnalyticsCore> analyticsCoreProvider;

  private final Provider<DisposableManager> disposableManagerProvider;

  private final Provider<PreferenceCore> preferenceCoreProvider;

  public OnBoardingActivity_MembersInjector(Provider<BrazeManager> brazeManagerProvider,
      Provider<AnalyticsCore> analyticsCoreProvider,
      Provider<DisposableManager> disposableManagerProvider,
      Provider<PreferenceCore> preferenceCoreProvider) {
    this.brazeManagerProvider = brazeManagerProvider;
    this.analyticsCoreProvider = analyticsCoreProvider;
    this.disposableManagerProvider = disposableManagerProvider;
    this.preferenceCoreProvider = preferenceCoreProvider;
  }

  /**
   * Returns the new object typed only as a MembersInjector, so callers depend on the interface
   * alone.
   */
  public static MembersInjector<OnBoardingActivity> create(
      Provider<BrazeManager> brazeManagerProvider,
      Provider<AnalyticsCore> analyticsCoreProvider,
      Provider<DisposableManager> disposableManagerProvider,
      Provider<PreferenceCore> preferenceCoreProvider) {
    return new OnBoardingActivity_MembersInjector(brazeManagerProvider, analyticsCoreProvider, disposableManagerProvider, preferenceCoreProvider);
  }

  @Override
  public void injectMembers(OnBoardingActivity instance) {
    // The base-class field is filled first. Each provider is asked on every call, so injecting the
    // same activity twice replaces every field with new provider results.
    EvretroActivity_MembersInjector.injectBrazeManager(instance, brazeManagerProvider.get());
    injectAnalyticsCore(instance, analyticsCoreProvider.get());
    injectDisposableManager(instance, disposableManagerProvider.get());
    injectPreferenceCore(instance, preferenceCoreProvider.get());
  }

  /**
   * Writes the field directly, so the field cannot be private in OnBoardingActivity. A null
   * argument is stored without any check.
   */
  public static void injectAnalyticsCore(OnBoardingActivity instance, AnalyticsCore analyticsCore) {
    instance.analyticsCore = analyticsCore;
  }

  public static void injectDisposableManager(OnBoardingActivity instance,
      DisposableManager disposableManager) {
    instance.disposableManager = disposableManager;
  }

  public static void injectPreferenceCore(OnBoardingActivity instance,
      PreferenceCore preferenceCore) {
    instance.preferenceCore = preferenceCore;
  }
}
