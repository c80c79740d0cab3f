/*
 * Dagger MembersInjector for BagActivity. It keeps providers for BrazeManager and
 * MedalliaNotificationManager, and injectMembers calls get() on each and assigns the results to
 * the given instance.
 */
package com.evretro.mobile.presentation.activity;

import com.evretro.mobile.core.notification.braze.BrazeManager;
import com.evretro.mobile.core.notification.medallia.MedalliaNotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BagActivity_MembersInjector implements MembersInjector<BagActivity> {
  private final Provider<BrazeManager> brazeManagerProvider;

  private final Provider<MedalliaNotificationManager> medalliaNotificationManagerProvider;

  public BagActivity_MembersInjector(Provider<BrazeManager> brazeManagerProvider,
      Provider<MedalliaNotificationManager> medalliaNotificationManagerProvider) {
    this.brazeManagerProvider = brazeManagerProvider;
    this.medalliaNotificationManagerProvider = medalliaNotificationManagerProvider;
  }

  public static MembersInjector<BagActivity> create(
      Provider<BrazeManager> brazeManagerProvider,
      Provider<MedalliaNotificationManager> medalliaNotificationManagerProvider) {
    return new BagActivity_MembersInjector(brazeManagerProvider, medalliaNotificationManagerProvider);
  }

  @Override
  public void injectMembers(BagActivity instance) {
    // The BrazeManager field belongs to EvretroActivity, so that class's static setter is reused.
    // The Medallia field is set by this class's own static method.
    EvretroActivity_MembersInjector.injectBrazeManager(instance, brazeManagerProvider.get());
    injectMedalliaNotificationManager(instance, medalliaNotificationManagerProvider.get());
  }

  public static void injectMedalliaNotificationManager(BagActivity instance,
      MedalliaNotificationManager medalliaNotificationManager) {
    // Assigns the field directly, so medalliaNotificationManager must not be private in
    // BagActivity.
    instance.medalliaNotificationManager = medalliaNotificationManager;
  }
}
