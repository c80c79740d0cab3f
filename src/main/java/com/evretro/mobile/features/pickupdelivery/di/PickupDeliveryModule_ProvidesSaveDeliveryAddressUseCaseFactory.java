/*
 * Builds a SaveDeliveryAddressUseCase from a DeliveryRepository through PickupDeliveryModule's
 * providesSaveDeliveryAddressUseCase. Like the other delivery use-case factories, it takes its
 * repository from a provider rather than holding one itself.
 */
package com.evretro.mobile.features.pickupdelivery.di;

import com.evretro.mobile.features.pickupdelivery.domain.repository.DeliveryRepository;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.SaveDeliveryAddressUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PickupDeliveryModule_ProvidesSaveDeliveryAddressUseCaseFactory implements Factory<SaveDeliveryAddressUseCase> {
  // This is queried on every get(), so saves and removals only share one repository instance if
  // that binding is scoped.
  private final Provider<DeliveryRepository> deliveryRepositoryProvider;

  public PickupDeliveryModule_ProvidesSaveDeliveryAddressUseCaseFactory(
      Provider<DeliveryRepository> deliveryRepositoryProvider) {
    this.deliveryRepositoryProvider = deliveryRepositoryProvider;
  }

  // Resolves the repository, then asks the module for the use case. Nothing is stored between
  // calls.
  @Override
  public SaveDeliveryAddressUseCase get() {
    return providesSaveDeliveryAddressUseCase(deliveryRepositoryProvider.get());
  }

  public static PickupDeliveryModule_ProvidesSaveDeliveryAddressUseCaseFactory create(
      Provider<DeliveryRepository> deliveryRepositoryProvider) {
    return new PickupDeliveryModule_ProvidesSaveDeliveryAddressUseCaseFactory(deliveryRepositoryProvider);
  }

  // Static path for an existing repository. A null result from the module throws a
  // NullPointerException.
  public static SaveDeliveryAddressUseCase providesSaveDeliveryAddressUseCase(
      DeliveryRepository deliveryRepository) {
    return Preconditions.checkNotNullFromProvides(PickupDeliveryModule.INSTANCE.providesSaveDeliveryAddressUseCase(deliveryRepository));
  }
}
