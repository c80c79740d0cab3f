/*
 * Dagger MembersInjector that fills HomeActivity's fields from two providers. injectMembers asks
 * each provider for a value at call time. It delegates the Braze manager to
 * EvretroActivity_MembersInjector, because that field belongs to the base activity, and writes
 * privacyManager directly.
 */
package com.evretro.mobile.presentation.activity;

import com.evretro.mobile.component.security.PrivacyManager;
import com.evretro.mobile.core.notification.braze.BrazeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<BrazeManager> brazeManagerProvider;

  private final Provider<PrivacyManager> privacyManagerProvider;

  public HomeActivity_MembersInjector(Provider<BrazeManager> brazeManagerProvider,
      Provider<PrivacyManager> privacyManagerProvider) {
    this.brazeManagerProvider = brazeManagerProvider;
    this.privacyManagerProvider = privacyManagerProvider;
  }

  public static MembersInjector<HomeActivity> create(Provider<BrazeManager> brazeManagerProvider,
      Provider<PrivacyManager> privacyManagerProvider) {
    return new HomeActivity_MembersInjector(brazeManagerProvider, privacyManagerProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    EvretroActivity_MembersInjector.injectBrazeManager(instance, brazeManagerProvider.get());
    injectPrivacyManager(instance, privacyManagerProvider.get());
  }

  // Static, so it can set privacyManager on any instance without a MembersInjector. It replaces
  // any value already there.
  public static void injectPrivacyManager(HomeActivity instance, PrivacyManager privacyManager) {
    instance.privacyManager = privacyManager;
  }
}
