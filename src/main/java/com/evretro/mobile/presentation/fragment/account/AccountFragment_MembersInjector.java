/*
 * Dagger members injector that fills the privacyManager field of an AccountFragment. injectMembers
 * pulls a fresh value from the held Provider on each call, then delegates to the static
 * injectPrivacyManager. Callers that already hold a PrivacyManager can use that static method
 * directly.
 */
package com.evretro.mobile.presentation.fragment.account;

import com.evretro.mobile.component.security.PrivacyManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountFragment_MembersInjector implements MembersInjector<AccountFragment> {
  private final Provider<PrivacyManager> privacyManagerProvider;

  public AccountFragment_MembersInjector(Provider<PrivacyManager> privacyManagerProvider) {
    this.privacyManagerProvider = privacyManagerProvider;
  }

  public static MembersInjector<AccountFragment> create(
      Provider<PrivacyManager> privacyManagerProvider) {
    return new AccountFragment_MembersInjector(privacyManagerProvider);
  }

  @Override
  public void injectMembers(AccountFragment instance) {
    // The provider is queried at injection time, not at construction, so each injection may
    // receive a different instance if the binding is unscoped.
    injectPrivacyManager(instance, privacyManagerProvider.get());
  }

  public static void injectPrivacyManager(AccountFragment instance,
      PrivacyManager privacyManager) {
    // Writes the field directly, so the field must be visible from this package.
    instance.privacyManager = privacyManager;
  }
}
