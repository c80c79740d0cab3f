/*
 * Fills the analyticsCore field of a ContactUsFragment from a provider. create wraps the provider
 * in an injector. injectMembers asks the provider for a value on every call and passes it to
 * injectAnalyticsCore.
 */
package com.evretro.mobile.presentation.fragment;

import com.evretro.mobile.core.analytics.AnalyticsCore;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ContactUsFragment_MembersInjector implements MembersInjector<ContactUsFragment> {
  private final Provider<AnalyticsCore> analyticsCoreProvider;

  public ContactUsFragment_MembersInjector(Provider<AnalyticsCore> analyticsCoreProvider) {
    this.analyticsCoreProvider = analyticsCoreProvider;
  }

  public static MembersInjector<ContactUsFragment> create(
      Provider<AnalyticsCore> analyticsCoreProvider) {
    return new ContactUsFragment_MembersInjector(analyticsCoreProvider);
  }

  @Override
  public void injectMembers(ContactUsFragment instance) {
    injectAnalyticsCore(instance, analyticsCoreProvider.get());
  }

  public static void injectAnalyticsCore(ContactUsFragment instance,
      AnalyticsCore analyticsCore) {
    // The field is assigned directly, so it must be visible from this package.
    instance.analyticsCore = analyticsCore;
  }
}
