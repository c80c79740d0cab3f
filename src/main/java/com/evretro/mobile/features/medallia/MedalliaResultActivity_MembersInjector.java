/*
 * Sets MedalliaResultActivity's medalliaNotificationManager field. injectMembers pulls one
 * instance from the stored provider and passes it to the static setter, which assigns the field.
 */
package com.evretro.mobile.features.medallia;

import com.evretro.mobile.core.notification.medallia.MedalliaNotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MedalliaResultActivity_MembersInjector implements MembersInjector<MedalliaResultActivity> {
  private final Provider<MedalliaNotificationManager> medalliaNotificationManagerProvider;

  public MedalliaResultActivity_MembersInjector(
      Provider<MedalliaNotificationManager> medalliaNotificationManagerProvider) {
    this.medalliaNotificationManagerProvider = medalliaNotificationManagerProvider;
  }

  public static MembersInjector<MedalliaResultActivity> create(
      Provider<MedalliaNotificationManager> medalliaNotificationManagerProvider) {
    return new MedalliaResultActivity_MembersInjector(medalliaNotificationManagerProvider);
  }

  @Override
  public void injectMembers(MedalliaResultActivity instance) {
    // Resolves the provider again on every injection, so each activity gets whatever the
    // provider's scope yields at that moment.
    injectMedalliaNotificationManager(instance, medalliaNotificationManagerProvider.get());
  }

  public static void injectMedalliaNotificationManager(MedalliaResultActivity instance,
      MedalliaNotificationManager medalliaNotificationManager) {
    // Writes straight into the field, so medalliaNotificationManager must be visible within this
    // package, meaning it cannot be private.
    instance.medalliaNotificationManager = medalliaNotificationManager;
  }
}
