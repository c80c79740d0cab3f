/*
 * Fills SignupFragment's disposableManager and analyticsCore fields from two Dagger providers. The
 * constructor or create keeps the providers. injectMembers gets a value from each one on every
 * call and assigns them in a fixed order. The static per-field methods let a caller set one field
 * with a value it already holds.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding;

import com.evretro.mobile.component.DisposableManager;
import com.evretro.mobile.core.analytics.AnalyticsCore;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings("MemberName")
public final class SignupFragment_MembersInjector implements MembersInjector<SignupFragment> {
  private final Provider<DisposableManager> disposableManagerProvider;

  private final Provider<AnalyticsCore> analyticsCoreProvider;

  public SignupFragment_MembersInjector(Provider<DisposableManager> disposableManagerProvider,
      Provider<AnalyticsCore> analyticsCoreProvider) {
    this.disposableManagerProvider = disposableManagerProvider;
    this.analyticsCoreProvider = analyticsCoreProvider;
  }

  public static MembersInjector<SignupFragment> create(
      Provider<DisposableManager> disposableManagerProvider,
      Provider<AnalyticsCore> analyticsCoreProvider) {
    return new SignupFragment_MembersInjector(disposableManagerProvider, analyticsCoreProvider);
  }

  @Override
  public void injectMembers(SignupFragment instance) {
    // The disposable manager is assigned before analytics; each get happens per injection, so the
    // provider's binding decides whether the object is shared.
    injectDisposableManager(instance, disposableManagerProvider.get());
    injectAnalyticsCore(instance, analyticsCoreProvider.get());
  }

  /**
   * Writes the field directly, which needs it to be visible to this package rather than private.
   */
  @InjectedFieldSignature("com.evretro.mobile.features.onboading.presentation.onboarding.SignupFragment.disposableManager")
  public static void injectDisposableManager(SignupFragment instance,
      DisposableManager disposableManager) {
    instance.disposableManager = disposableManager;
  }

  @InjectedFieldSignature("com.evretro.mobile.features.onboading.presentation.onboarding.SignupFragment.analyticsCore")
  public static void injectAnalyticsCore(SignupFragment instance, AnalyticsCore analyticsCore) {
    instance.analyticsCore = analyticsCore;
  }
}
