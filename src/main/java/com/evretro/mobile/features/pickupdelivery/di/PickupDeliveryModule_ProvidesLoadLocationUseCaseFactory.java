/*
 * Builds a LoadLocationUseCase from a LocationRepository through PickupDeliveryModule's
 * providesLoadLocationUseCase. The input is the same LocationRepository type that the
 * favorite-location use-case factories depend on.
 */
package com.evretro.mobile.features.pickupdelivery.di;

import com.evretro.mobile.features.pickupdelivery.domain.repository.LocationRepository;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.LoadLocationUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PickupDeliveryModule_ProvidesLoadLocationUseCaseFactory implements Factory<LoadLocationUseCase> {
  // Resolved again on each get() call, so this factory holds no repository of its own.
  private final Provider<LocationRepository> locationRepositoryProvider;

  public PickupDeliveryModule_ProvidesLoadLocationUseCaseFactory(
      Provider<LocationRepository> locationRepositoryProvider) {
    this.locationRepositoryProvider = locationRepositoryProvider;
  }

  // Every call yields whatever the module returns for a freshly obtained repository. Nothing is
  // reused between calls.
  @Override
  public LoadLocationUseCase get() {
    return providesLoadLocationUseCase(locationRepositoryProvider.get());
  }

  public static PickupDeliveryModule_ProvidesLoadLocationUseCaseFactory create(
      Provider<LocationRepository> locationRepositoryProvider) {
    return new PickupDeliveryModule_ProvidesLoadLocationUseCaseFactory(locationRepositoryProvider);
  }

  // Static path that bypasses the provider. A null from the module throws a NullPointerException.
  public static LoadLocationUseCase providesLoadLocationUseCase(
      LocationRepository locationRepository) {
    return Preconditions.checkNotNullFromProvides(PickupDeliveryModule.INSTANCE.providesLoadLocationUseCase(locationRepository));
  }
}
