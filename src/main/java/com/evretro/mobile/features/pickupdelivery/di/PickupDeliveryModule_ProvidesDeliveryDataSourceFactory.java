/*
 * Supplies a DeliveryDataSource built from a LocationCore by PickupDeliveryModule's
 * providesDeliveryDataSource. The DeliveryRepository factory takes this type as its only input.
 */
package com.evretro.mobile.features.pickupdelivery.di;

import com.evretro.mobile.core.location.LocationCore;
import com.evretro.mobile.features.pickupdelivery.data.datasource.DeliveryDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PickupDeliveryModule_ProvidesDeliveryDataSourceFactory implements Factory<DeliveryDataSource> {
  // This is read once per get() call, never in the constructor, so a LocationCore is only resolved
  // when a data source is actually requested.
  private final Provider<LocationCore> locationCoreProvider;

  public PickupDeliveryModule_ProvidesDeliveryDataSourceFactory(
      Provider<LocationCore> locationCoreProvider) {
    this.locationCoreProvider = locationCoreProvider;
  }

  @Override
  public DeliveryDataSource get() {
    return providesDeliveryDataSource(locationCoreProvider.get());
  }

  public static PickupDeliveryModule_ProvidesDeliveryDataSourceFactory create(
      Provider<LocationCore> locationCoreProvider) {
    return new PickupDeliveryModule_ProvidesDeliveryDataSourceFactory(locationCoreProvider);
  }

  // Static path for callers that already hold a LocationCore. A null result from the module fails
  // here with a NullPointerException.
  public static DeliveryDataSource providesDeliveryDataSource(LocationCore locationCore) {
    return Preconditions.checkNotNullFromProvides(PickupDeliveryModule.INSTANCE.providesDeliveryDataSource(locationCore));
  }
}
