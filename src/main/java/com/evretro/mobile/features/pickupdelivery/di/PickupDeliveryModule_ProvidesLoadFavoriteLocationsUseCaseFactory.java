/*
 * Supplies a LoadFavoriteLocationsUseCase by taking a LocationRepository from its provider and
 * handing it to PickupDeliveryModule's providesLoadFavoriteLocationsUseCase. The repository itself
 * comes from the LocationRepository factory's chain of LocationCore and PreferenceCore to
 * LocationDataSource.
 */
package com.evretro.mobile.features.pickupdelivery.di;

import com.evretro.mobile.features.pickupdelivery.domain.repository.LocationRepository;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.LoadFavoriteLocationsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PickupDeliveryModule_ProvidesLoadFavoriteLocationsUseCaseFactory implements Factory<LoadFavoriteLocationsUseCase> {
  // This is evaluated on every get(), so repository sharing across use cases is decided by the
  // provider's scope.
  private final Provider<LocationRepository> locationRepositoryProvider;

  public PickupDeliveryModule_ProvidesLoadFavoriteLocationsUseCaseFactory(
      Provider<LocationRepository> locationRepositoryProvider) {
    this.locationRepositoryProvider = locationRepositoryProvider;
  }

  // Resolves the repository first, then asks the module for the use case, and returns the result
  // without storing it.
  @Override
  public LoadFavoriteLocationsUseCase get() {
    return providesLoadFavoriteLocationsUseCase(locationRepositoryProvider.get());
  }

  public static PickupDeliveryModule_ProvidesLoadFavoriteLocationsUseCaseFactory create(
      Provider<LocationRepository> locationRepositoryProvider) {
    return new PickupDeliveryModule_ProvidesLoadFavoriteLocationsUseCaseFactory(locationRepositoryProvider);
  }

  public static LoadFavoriteLocationsUseCase providesLoadFavoriteLocationsUseCase(
      LocationRepository locationRepository) {
    // checkNotNullFromProvides rejects a null result with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(PickupDeliveryModule.INSTANCE.providesLoadFavoriteLocationsUseCase(locationRepository));
  }
}
