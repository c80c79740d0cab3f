/*
 * Produces a FavoriteLocationUseCase for Dagger from a LocationRepository by calling
 * PickupDeliveryModule's providesFavoriteLocationUseCase. It shares its input type with the
 * load-location and load-favorite-locations factories, which are fed by the LocationRepository
 * factory.
 */
package com.evretro.mobile.features.pickupdelivery.di;

import com.evretro.mobile.features.pickupdelivery.domain.repository.LocationRepository;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.FavoriteLocationUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PickupDeliveryModule_ProvidesFavoriteLocationUseCaseFactory implements Factory<FavoriteLocationUseCase> {
  // This is queried on every get(), so this use case and its siblings only share one repository if
  // that binding is scoped.
  private final Provider<LocationRepository> locationRepositoryProvider;

  public PickupDeliveryModule_ProvidesFavoriteLocationUseCaseFactory(
      Provider<LocationRepository> locationRepositoryProvider) {
    this.locationRepositoryProvider = locationRepositoryProvider;
  }

  @Override
  public FavoriteLocationUseCase get() {
    return providesFavoriteLocationUseCase(locationRepositoryProvider.get());
  }

  // create and the public constructor do the same thing. Neither one resolves the provider.
  public static PickupDeliveryModule_ProvidesFavoriteLocationUseCaseFactory create(
      Provider<LocationRepository> locationRepositoryProvider) {
    return new PickupDeliveryModule_ProvidesFavoriteLocationUseCaseFactory(locationRepositoryProvider);
  }

  public static FavoriteLocationUseCase providesFavoriteLocationUseCase(
      LocationRepository locationRepository) {
    // A null result from the module throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(PickupDeliveryModule.INSTANCE.providesFavoriteLocationUseCase(locationRepository));
  }
}
