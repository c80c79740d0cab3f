/*
 * Dagger MembersInjector for EvretroActivity. Its static injectBrazeManager is also what every
 * subclass's injector uses for the BrazeManager field that EvretroActivity declares.
 */
package com.evretro.mobile.presentation.activity;

import com.evretro.mobile.core.notification.braze.BrazeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EvretroActivity_MembersInjector implements MembersInjector<EvretroActivity> {
  private final Provider<BrazeManager> brazeManagerProvider;

  public EvretroActivity_MembersInjector(Provider<BrazeManager> brazeManagerProvider) {
    this.brazeManagerProvider = brazeManagerProvider;
  }

  public static MembersInjector<EvretroActivity> create(
      Provider<BrazeManager> brazeManagerProvider) {
    return new EvretroActivity_MembersInjector(brazeManagerProvider);
  }

  @Override
  public void injectMembers(EvretroActivity instance) {
    injectBrazeManager(instance, brazeManagerProvider.get());
  }

  public static void injectBrazeManager(EvretroActivity instance, BrazeManager brazeManager) {
    instance.brazeManager = brazeManager;
  }
}
