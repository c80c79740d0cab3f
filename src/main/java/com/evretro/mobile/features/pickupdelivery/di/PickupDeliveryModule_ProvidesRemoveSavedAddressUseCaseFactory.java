/*
 * Supplies a RemoveSavedAddressUseCase by giving a DeliveryRepository to PickupDeliveryModule's
 * providesRemoveSavedAddressUseCase. It is one of four use-case factories built on the
 * DeliveryRepository type; the others check status, save addresses and retrieve addresses.
 */
package com.evretro.mobile.features.pickupdelivery.di;

import com.evretro.mobile.features.pickupdelivery.domain.repository.DeliveryRepository;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.RemoveSavedAddressUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PickupDeliveryModule_ProvidesRemoveSavedAddressUseCaseFactory implements Factory<RemoveSavedAddressUseCase> {
  // This provider is called on every get(), so whether this use case and the save use case work on
  // the same repository depends on scoping.
  private final Provider<DeliveryRepository> deliveryRepositoryProvider;

  public PickupDeliveryModule_ProvidesRemoveSavedAddressUseCaseFactory(
      Provider<DeliveryRepository> deliveryRepositoryProvider) {
    this.deliveryRepositoryProvider = deliveryRepositoryProvider;
  }

  // Nothing is cached, and each injection asks the module again.
  @Override
  public RemoveSavedAddressUseCase get() {
    return providesRemoveSavedAddressUseCase(deliveryRepositoryProvider.get());
  }

  public static PickupDeliveryModule_ProvidesRemoveSavedAddressUseCaseFactory create(
      Provider<DeliveryRepository> deliveryRepositoryProvider) {
    return new PickupDeliveryModule_ProvidesRemoveSavedAddressUseCaseFactory(deliveryRepositoryProvider);
  }

  public static RemoveSavedAddressUseCase providesRemoveSavedAddressUseCase(
      DeliveryRepository deliveryRepository) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(PickupDeliveryModule.INSTANCE.providesRemoveSavedAddressUseCase(deliveryRepository));
  }
}
