/*
 * Fills SignUpSuccessFragment's disposableManager and analyticsCore fields from two Dagger
 * providers. The constructor or create stores the providers. injectMembers then asks each provider
 * for a value at the time of the call and assigns the disposable manager first, then analytics.
 * The static inject methods let a caller set one field directly with a value it already has.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding;

import com.evretro.mobile.component.DisposableManager;
import com.evretro.mobile.core.analytics.AnalyticsCore;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings("MemberName")
public final class SignUpSuccessFragment_MembersInjector implements MembersInjector<SignUpSuccessFragment> {
  private final Provider<DisposableManager> disposableManagerProvider;

  private final Provider<AnalyticsCore> analyticsCoreProvider;

  public SignUpSuccessFragment_MembersInjector(Provider<DisposableManager> disposableManagerProvider,
      Provider<AnalyticsCore> analyticsCoreProvider) {
    this.disposableManagerProvider = disposableManagerProvider;
    this.analyticsCoreProvider = analyticsCoreProvider;
  }

  public static MembersInjector<SignUpSuccessFragment> create(
      Provider<DisposableManager> disposableManagerProvider,
      Provider<AnalyticsCore> analyticsCoreProvider) {
    return new SignUpSuccessFragment_MembersInjector(disposableManagerProvider, analyticsCoreProvider);
  }

  @Override
  public void injectMembers(SignUpSuccessFragment instance) {
    // get is called on every injection, so whether a fragment gets a shared or a new object
    // depends on how the provider is bound.
    injectDisposableManager(instance, disposableManagerProvider.get());
    injectAnalyticsCore(instance, analyticsCoreProvider.get());
  }

  /**
   * Assigns the field directly, so the field must be visible to this package and cannot be
   * private.
   */
  @InjectedFieldSignature("com.evretro.mobile.features.onboading.presentation.onboarding.SignUpSuccessFragment.disposableManager")
  public static void injectDisposableManager(SignUpSuccessFragment instance,
      DisposableManager disposableManager) {
    instance.disposableManager = disposableManager;
  }

  @InjectedFieldSignature("com.evretro.mobile.features.onboading.presentation.onboarding.SignUpSuccessFragment.analyticsCore")
  public static void injectAnalyticsCore(SignUpSuccessFragment instance,
      AnalyticsCore analyticsCore) {
    instance.analyticsCore = analyticsCore;
  }
}
