package com.evretro.mobile.presentation.service;

import com.evretro.mobile.core.notification.medallia.MedalliaNotificationManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OrderFulfillmentManagerService_MembersInjector implements MembersInjector<OrderFulfillmentManagerService> {
  private final Provider<MedalliaNotificationManager> medalliaNotificationManagerProvider;

  public OrderFulfillmentManagerService_MembersInjector(
      Provider<MedalliaNotificationManager> medalliaNotificationManagerProvider) {
    this.medalliaNotificationManagerProvider = medalliaNotificationManagerProvider;
  }

  public static MembersInjector<OrderFulfillmentManagerService> create(
      Provider<MedalliaNotificationManager> medalliaNotificationManagerProvider) {
    return new OrderFulfillmentManagerService_MembersInjector(medalliaNotificationManagerProvider);
  }

  @Override
  public void injectMembers(OrderFulfillmentManagerService instance) {
    injectMedalliaNotificationManager(instance, medalliaNotificationManagerProvider.get());
  }

  @InjectedFieldSignature("com.evretro.mobile.presentation.service.OrderFulfillmentManagerService.medalliaNotificationManager")
  public static void injectMedalliaNotificationManager(OrderFulfillmentManagerService instance,
      MedalliaNotificationManager medalliaNotificationManager) {
    instance.medalliaNotificationManager = medalliaNotificationManager;
  }
}
