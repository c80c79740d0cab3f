/*
 * Fills a SignInFragment's login event manager and preference core from two providers.
 * injectMembers resolves both on each call and passes the results to static setters. Those setters
 * assign the fragment's fields directly, so the fields must be visible within this package.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding;

import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.features.onboading.presentation.onboarding.events.LoginEventManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignInFragment_MembersInjector implements MembersInjector<SignInFragment> {
  private final Provider<LoginEventManager> loginEventManagerProvider;

  private final Provider<PreferenceCore> preferenceCoreProvider;

  public SignInFragment_MembersInjector(Provider<LoginEventManager> loginEventManagerProvider,
      Provider<PreferenceCore> preferenceCoreProvider) {
    this.loginEventManagerProvider = loginEventManagerProvider;
    this.preferenceCoreProvider = preferenceCoreProvider;
  }

  /**
   * Static entry point that returns the injector typed only by its interface.
   */
  public static MembersInjector<SignInFragment> create(
      Provider<LoginEventManager> loginEventManagerProvider,
      Provider<PreferenceCore> preferenceCoreProvider) {
    return new SignInFragment_MembersInjector(loginEventManagerProvider, preferenceCoreProvider);
  }

  @Override
  public void injectMembers(SignInFragment instance) {
    // The login event manager is set before the preference core. Nothing here checks for null, so
    // a null from either provider ends up in the field.
    injectLoginEventManager(instance, loginEventManagerProvider.get());
    injectPreferenceCore(instance, preferenceCoreProvider.get());
  }

  public static void injectLoginEventManager(SignInFragment instance,
      LoginEventManager loginEventManager) {
    instance.loginEventManager = loginEventManager;
  }

  public static void injectPreferenceCore(SignInFragment instance, PreferenceCore preferenceCore) {
    instance.preferenceCore = preferenceCore;
  }
}
