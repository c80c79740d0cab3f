/*
 * Field injector for EvretroApplication: injectMembers takes one instance from each provider and
 * writes it straight into the application's privacyManager and brazeManager fields, so those
 * fields cannot be private.
 */
package com.evretro.mobile;

import com.evretro.mobile.component.security.PrivacyManager;
import com.evretro.mobile.core.notification.braze.BrazeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EvretroApplication_MembersInjector implements MembersInjector<EvretroApplication> {
  private final Provider<PrivacyManager> privacyManagerProvider;

  private final Provider<BrazeManager> brazeManagerProvider;

  public EvretroApplication_MembersInjector(Provider<PrivacyManager> privacyManagerProvider,
      Provider<BrazeManager> brazeManagerProvider) {
    this.privacyManagerProvider = privacyManagerProvider;
    this.brazeManagerProvider = brazeManagerProvider;
  }

  public static MembersInjector<EvretroApplication> create(
      Provider<PrivacyManager> privacyManagerProvider, Provider<BrazeManager> brazeManagerProvider) {
    return new EvretroApplication_MembersInjector(privacyManagerProvider, brazeManagerProvider);
  }

  @Override
  public void injectMembers(EvretroApplication instance) {
    // privacyManager is fetched and assigned before brazeManager, and each get() runs at injection
    // time, not when the injector is constructed.
    injectPrivacyManager(instance, privacyManagerProvider.get());
    injectBrazeManager(instance, brazeManagerProvider.get());
  }

  /**
   * The static setters let a caller that already holds a value assign one field without going
   * through a Provider.
   */
  public static void injectPrivacyManager(EvretroApplication instance,
      PrivacyManager privacyManager) {
    instance.privacyManager = privacyManager;
  }

  public static void injectBrazeManager(EvretroApplication instance, BrazeManager brazeManager) {
    instance.brazeManager = brazeManager;
  }
}
