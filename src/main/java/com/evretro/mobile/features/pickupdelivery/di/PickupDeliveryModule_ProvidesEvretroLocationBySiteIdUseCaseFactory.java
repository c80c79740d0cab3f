/*
 * Builds a EvretroLocationBySiteIdUseCase for Dagger. It fetches a DeliveryRepository from the
 * stored provider and passes it to providesEvretroLocationBySiteIdUseCase on the
 * PickupDeliveryModule singleton. The factory holds no result, so each get() resolves the
 * repository and calls the module method afresh.
 */
package com.evretro.mobile.features.pickupdelivery.di;

import com.evretro.mobile.features.pickupdelivery.domain.repository.DeliveryRepository;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.EvretroLocationBySiteIdUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PickupDeliveryModule_ProvidesEvretroLocationBySiteIdUseCaseFactory implements Factory<EvretroLocationBySiteIdUseCase> {
  private final Provider<DeliveryRepository> deliveryRepositoryProvider;

  public PickupDeliveryModule_ProvidesEvretroLocationBySiteIdUseCaseFactory(
      Provider<DeliveryRepository> deliveryRepositoryProvider) {
    this.deliveryRepositoryProvider = deliveryRepositoryProvider;
  }

  @Override
  public EvretroLocationBySiteIdUseCase get() {
    // The repository is taken from its provider only here, at call time, not when the factory is
    // constructed.
    return providesEvretroLocationBySiteIdUseCase(deliveryRepositoryProvider.get());
  }

  public static PickupDeliveryModule_ProvidesEvretroLocationBySiteIdUseCaseFactory create(
      Provider<DeliveryRepository> deliveryRepositoryProvider) {
    return new PickupDeliveryModule_ProvidesEvretroLocationBySiteIdUseCaseFactory(deliveryRepositoryProvider);
  }

  public static EvretroLocationBySiteIdUseCase providesEvretroLocationBySiteIdUseCase(
      DeliveryRepository deliveryRepository) {
    // checkNotNullFromProvides throws if the module returns null, so callers of get() never
    // receive a null use case.
    return Preconditions.checkNotNullFromProvides(PickupDeliveryModule.INSTANCE.providesEvretroLocationBySiteIdUseCase(deliveryRepository));
  }
}
