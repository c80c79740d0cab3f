/*
 * Wraps a LocationDataSource into a LocationRepository using PickupDeliveryModule's
 * providesLocationRepository. It sits between the LocationDataSource factory and the three
 * location use-case factories, which each depend on a LocationRepository provider.
 */
package com.evretro.mobile.features.pickupdelivery.di;

import com.evretro.mobile.features.pickupdelivery.data.datasource.LocationDataSource;
import com.evretro.mobile.features.pickupdelivery.domain.repository.LocationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PickupDeliveryModule_ProvidesLocationRepositoryFactory implements Factory<LocationRepository> {
  // This is resolved on every get(), so a new data source is only avoided if that binding is
  // scoped.
  private final Provider<LocationDataSource> locationDataSourceProvider;

  public PickupDeliveryModule_ProvidesLocationRepositoryFactory(
      Provider<LocationDataSource> locationDataSourceProvider) {
    this.locationDataSourceProvider = locationDataSourceProvider;
  }

  // The data source is fetched before the module is called, so any failure in it surfaces here
  // first.
  @Override
  public LocationRepository get() {
    return providesLocationRepository(locationDataSourceProvider.get());
  }

  public static PickupDeliveryModule_ProvidesLocationRepositoryFactory create(
      Provider<LocationDataSource> locationDataSourceProvider) {
    return new PickupDeliveryModule_ProvidesLocationRepositoryFactory(locationDataSourceProvider);
  }

  public static LocationRepository providesLocationRepository(
      LocationDataSource locationDataSource) {
    // A null repository from the module is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(PickupDeliveryModule.INSTANCE.providesLocationRepository(locationDataSource));
  }
}
