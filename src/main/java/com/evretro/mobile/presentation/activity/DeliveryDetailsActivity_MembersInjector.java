/*
 * Dagger members injector for DeliveryDetailsActivity. It keeps one provider per injected field,
 * and injectMembers takes a value from each provider and assigns it: first the inherited
 * brazeManager through EvretroActivity_MembersInjector, then this class's
 * medalliaNotificationManager. create is the factory that Dagger calls. The static inject method
 * writes the package-private field directly, so that field must not be made private.
 */
package com.evretro.mobile.presentation.activity;

import com.evretro.mobile.core.notification.braze.BrazeManager;
import com.evretro.mobile.core.notification.medallia.MedalliaNotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeliveryDetailsActivity_MembersInjector implements MembersInjector<DeliveryDetailsActivity> {
  private final Provider<BrazeManager> brazeManagerProvider;

  private final Provider<MedalliaNotificationManager> medalliaNotificationManagerProvider;

  public DeliveryDetailsActivity_MembersInjector(Provider<BrazeManager> brazeManagerProvider,
      Provider<MedalliaNotificationManager> medalliaNotificationManagerProvider) {
    this.brazeManagerProvider = brazeManagerProvider;
    this.medalliaNotificationManagerProvider = medalliaNotificationManagerProvider;
  }

  public static MembersInjector<DeliveryDetailsActivity> create(
      Provider<BrazeManager> brazeManagerProvider,
      Provider<MedalliaNotificationManager> medalliaNotificationManagerProvider) {
    return new DeliveryDetailsActivity_MembersInjector(brazeManagerProvider, medalliaNotificationManagerProvider);
  }

  @Override
  public void injectMembers(DeliveryDetailsActivity instance) {
    // Fields of the superclass are filled before this class's own field.
    EvretroActivity_MembersInjector.injectBrazeManager(instance, brazeManagerProvider.get());
    injectMedalliaNotificationManager(instance, medalliaNotificationManagerProvider.get());
  }

  public static void injectMedalliaNotificationManager(DeliveryDetailsActivity instance,
      MedalliaNotificationManager medalliaNotificationManager) {
    instance.medalliaNotificationManager = medalliaNotificationManager;
  }
}
