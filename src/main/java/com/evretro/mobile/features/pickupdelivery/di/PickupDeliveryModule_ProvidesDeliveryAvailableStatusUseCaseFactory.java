/*
 * Builds a DeliveryAvailableStatusUseCase for Dagger. It takes a DeliveryRepository from its
 * provider and passes it to PickupDeliveryModule's providesDeliveryAvailableStatusUseCase, which
 * is reached through the module's static INSTANCE.
 */
package com.evretro.mobile.features.pickupdelivery.di;

import com.evretro.mobile.features.pickupdelivery.domain.repository.DeliveryRepository;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.DeliveryAvailableStatusUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PickupDeliveryModule_ProvidesDeliveryAvailableStatusUseCaseFactory implements Factory<DeliveryAvailableStatusUseCase> {
  // This provider is resolved again on every get(), so whether callers share one repository
  // depends on how that binding is scoped.
  private final Provider<DeliveryRepository> deliveryRepositoryProvider;

  public PickupDeliveryModule_ProvidesDeliveryAvailableStatusUseCaseFactory(
      Provider<DeliveryRepository> deliveryRepositoryProvider) {
    this.deliveryRepositoryProvider = deliveryRepositoryProvider;
  }

  // Every call asks the module for a new result, and nothing is cached here.
  @Override
  public DeliveryAvailableStatusUseCase get() {
    return providesDeliveryAvailableStatusUseCase(deliveryRepositoryProvider.get());
  }

  public static PickupDeliveryModule_ProvidesDeliveryAvailableStatusUseCaseFactory create(
      Provider<DeliveryRepository> deliveryRepositoryProvider) {
    return new PickupDeliveryModule_ProvidesDeliveryAvailableStatusUseCaseFactory(deliveryRepositoryProvider);
  }

  public static DeliveryAvailableStatusUseCase providesDeliveryAvailableStatusUseCase(
      DeliveryRepository deliveryRepository) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a null
    // never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(PickupDeliveryModule.INSTANCE.providesDeliveryAvailableStatusUseCase(deliveryRepository));
  }
}
