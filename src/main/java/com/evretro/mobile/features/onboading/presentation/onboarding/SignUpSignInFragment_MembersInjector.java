/*
 * Fills six fields of a SignUpSignInFragment: the Facebook LoginManager and CallbackManager, the
 * analytics and preference cores, a DisposableManager and the LoginEventManager. injectMembers
 * pulls one value from each provider and hands it to the matching static setter, which assigns the
 * fragment's field directly. The setters can also be called on their own to set a single field.
 * Nothing is cached, so each call gets whatever the providers return at that moment.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.evretro.mobile.component.DisposableManager;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.features.onboading.presentation.onboarding.events.LoginEventManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpSignInFragment_MembersInjector implements MembersInjector<SignUpSignInFragment> {
  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<AnalyticsCore> analyticsCoreProvider;

  private final Provider<DisposableManager> disposableManagerProvider;

  private final Provider<PreferenceCore> preferenceCoreProvider;

  private final Provider<LoginEventManager> loginEventManagerProvider;

  /**
   * Supplies the Facebook CallbackManager, which injectCallBackManager stores in the fragment's
   * callBackManager field.
   */
  private final Provider<CallbackManager> callBackManagerProvider;

  public SignUpSignInFragment_MembersInjector(Provider<LoginManager> loginManagerProvider,
      Provider<AnalyticsCore> analyticsCoreProvider,
      Provider<DisposableManager> disposableManagerProvider,
      Provider<PreferenceCore> preferenceCoreProvider,
      Provider<LoginEventManager> loginEventManagerProvider,
      Provider<CallbackManager> callBackManagerProvider) {
    this.loginManagerProvider = loginManagerProvider;
    this.analyticsCoreProvider = analyticsCoreProvider;
    this.disposableManagerProvider = disposableManagerProvider;
    this.preferenceCoreProvider = preferenceCoreProvider;
    this.loginEventManagerProvider = loginEventManagerProvider;
    this.callBackManagerProvider = callBackManagerProvider;
  }

  /**
   * Static entry point that wraps the six providers and exposes the result only through the
   * MembersInjector interface.
   */
  public static MembersInjector<SignUpSignInFragment> create(
      Provider<LoginManager> loginManagerProvider, Provider<AnalyticsCore> analyticsCoreProvider,
      Provider<DisposableManager> disposableManagerProvider,
      Provider<PreferenceCore> preferenceCoreProvider,
      Provider<LoginEventManager> loginEventManagerProvider,
      Provider<CallbackManager> callBackManagerProvider) {
    return new SignUpSignInFragment_MembersInjector(loginManagerProvider, analyticsCoreProvider, disposableManagerProvider, preferenceCoreProvider, loginEventManagerProvider, callBackManagerProvider);
  }

  @Override
  public void injectMembers(SignUpSignInFragment instance) {
    // Providers are asked in declaration order, LoginManager first and CallbackManager last. If
    // one throws, the fragment keeps only the fields set before it.
    injectLoginManager(instance, loginManagerProvider.get());
    injectAnalyticsCore(instance, analyticsCoreProvider.get());
    injectDisposableManager(instance, disposableManagerProvider.get());
    injectPreferenceCore(instance, preferenceCoreProvider.get());
    injectLoginEventManager(instance, loginEventManagerProvider.get());
    injectCallBackManager(instance, callBackManagerProvider.get());
  }

  /**
   * Assigns the field directly, so the fragment's loginManager must be at least package-visible. A
   * null value is stored as given.
   */
  public static void injectLoginManager(SignUpSignInFragment instance, LoginManager loginManager) {
    instance.loginManager = loginManager;
  }

  public static void injectAnalyticsCore(SignUpSignInFragment instance,
      AnalyticsCore analyticsCore) {
    instance.analyticsCore = analyticsCore;
  }

  public static void injectDisposableManager(SignUpSignInFragment instance,
      DisposableManager disposableManager) {
    instance.disposableManager = disposableManager;
  }

  public static void injectPreferenceCore(SignUpSignInFragment instance,
      PreferenceCore preferenceCore) {
    instance.preferenceCore = preferenceCore;
  }

  public static void injectLoginEventManager(SignUpSignInFragment instance,
      LoginEventManager loginEventManager) {
    instance.loginEventManager = loginEventManager;
  }

  /**
   * Stores the CallbackManager on the fragment. This setter runs last in injectMembers.
   */
  public static void injectCallBackManager(SignUpSignInFragment instance,
      CallbackManager callBackManager) {
    instance.callBackManager = callBackManager;
  }
}
