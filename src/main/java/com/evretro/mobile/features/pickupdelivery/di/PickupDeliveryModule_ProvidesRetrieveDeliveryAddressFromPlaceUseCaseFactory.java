/*
 * Creates a RetrieveDeliveryAddressFromPlaceUseCase by passing a DeliveryRepository, taken from a
 * provider, to PickupDeliveryModule's providesRetrieveDeliveryAddressFromPlaceUseCase. The
 * repository traces back through the DeliveryRepository and DeliveryDataSource factories to a
 * LocationCore.
 */
package com.evretro.mobile.features.pickupdelivery.di;

import com.evretro.mobile.features.pickupdelivery.domain.repository.DeliveryRepository;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.RetrieveDeliveryAddressFromPlaceUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PickupDeliveryModule_ProvidesRetrieveDeliveryAddressFromPlaceUseCaseFactory implements Factory<RetrieveDeliveryAddressFromPlaceUseCase> {
  // This is resolved lazily on each get(), never in the constructor, so building the factory does
  // not build the repository chain.
  private final Provider<DeliveryRepository> deliveryRepositoryProvider;

  public PickupDeliveryModule_ProvidesRetrieveDeliveryAddressFromPlaceUseCaseFactory(
      Provider<DeliveryRepository> deliveryRepositoryProvider) {
    this.deliveryRepositoryProvider = deliveryRepositoryProvider;
  }

  // Returns a fresh module result on every call, because this class holds only the provider.
  @Override
  public RetrieveDeliveryAddressFromPlaceUseCase get() {
    return providesRetrieveDeliveryAddressFromPlaceUseCase(deliveryRepositoryProvider.get());
  }

  public static PickupDeliveryModule_ProvidesRetrieveDeliveryAddressFromPlaceUseCaseFactory create(
      Provider<DeliveryRepository> deliveryRepositoryProvider) {
    return new PickupDeliveryModule_ProvidesRetrieveDeliveryAddressFromPlaceUseCaseFactory(deliveryRepositoryProvider);
  }

  // Static path for a caller that already has a repository. The module's result is null-checked
  // before it is returned, and a null throws a NullPointerException.
  public static RetrieveDeliveryAddressFromPlaceUseCase providesRetrieveDeliveryAddressFromPlaceUseCase(
      DeliveryRepository deliveryRepository) {
    return Preconditions.checkNotNullFromProvides(PickupDeliveryModule.INSTANCE.providesRetrieveDeliveryAddressFromPlaceUseCase(deliveryRepository));
  }
}
