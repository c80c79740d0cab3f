/*
 * Builds a SavedDeliveryAddressUseCase for Dagger. It takes a DeliveryRepository from its provider
 * and passes it to providesSavedDeliveryAddressUseCase on the PickupDeliveryModule singleton. The
 * repository is resolved lazily on each get(). The static create and
 * providesSavedDeliveryAddressUseCase methods let callers build the factory or call the module
 * method without a Provider.
 */
package com.evretro.mobile.features.pickupdelivery.di;

import com.evretro.mobile.features.pickupdelivery.domain.repository.DeliveryRepository;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.SavedDeliveryAddressUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PickupDeliveryModule_ProvidesSavedDeliveryAddressUseCaseFactory implements Factory<SavedDeliveryAddressUseCase> {
  private final Provider<DeliveryRepository> deliveryRepositoryProvider;

  public PickupDeliveryModule_ProvidesSavedDeliveryAddressUseCaseFactory(
      Provider<DeliveryRepository> deliveryRepositoryProvider) {
    this.deliveryRepositoryProvider = deliveryRepositoryProvider;
  }

  @Override
  public SavedDeliveryAddressUseCase get() {
    // Nothing is cached here, so every get() fetches the repository and calls the module method
    // again.
    return providesSavedDeliveryAddressUseCase(deliveryRepositoryProvider.get());
  }

  public static PickupDeliveryModule_ProvidesSavedDeliveryAddressUseCaseFactory create(
      Provider<DeliveryRepository> deliveryRepositoryProvider) {
    return new PickupDeliveryModule_ProvidesSavedDeliveryAddressUseCaseFactory(deliveryRepositoryProvider);
  }

  public static SavedDeliveryAddressUseCase providesSavedDeliveryAddressUseCase(
      DeliveryRepository deliveryRepository) {
    // checkNotNullFromProvides throws if the module method returns null, so a null use case never
    // reaches a consumer.
    return Preconditions.checkNotNullFromProvides(PickupDeliveryModule.INSTANCE.providesSavedDeliveryAddressUseCase(deliveryRepository));
  }
}
