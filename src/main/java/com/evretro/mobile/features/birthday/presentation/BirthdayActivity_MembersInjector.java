/*
 * Sets BirthdayActivity's analyticsCore field from a Provider: injectMembers pulls one
 * AnalyticsCore and hands it to the static setter.
 */
package com.evretro.mobile.features.birthday.presentation;

import com.evretro.mobile.core.analytics.AnalyticsCore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BirthdayActivity_MembersInjector implements MembersInjector<BirthdayActivity> {
  private final Provider<AnalyticsCore> analyticsCoreProvider;

  public BirthdayActivity_MembersInjector(Provider<AnalyticsCore> analyticsCoreProvider) {
    this.analyticsCoreProvider = analyticsCoreProvider;
  }

  public static MembersInjector<BirthdayActivity> create(
      Provider<AnalyticsCore> analyticsCoreProvider) {
    return new BirthdayActivity_MembersInjector(analyticsCoreProvider);
  }

  @Override
  public void injectMembers(BirthdayActivity instance) {
    // Calls get() on every injection, so whether activities share one AnalyticsCore depends on the
    // provider's scope, not on this class.
    injectAnalyticsCore(instance, analyticsCoreProvider.get());
  }

  public static void injectAnalyticsCore(BirthdayActivity instance,
      AnalyticsCore analyticsCore) {
    // Assigns the field directly, so analyticsCore cannot be private in BirthdayActivity.
    instance.analyticsCore = analyticsCore;
  }
}
