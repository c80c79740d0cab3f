/*
 * Turns a DeliveryDataSource into a DeliveryRepository through PickupDeliveryModule's
 * providesDeliveryRepository. It sits between the data-source factory and the delivery use-case
 * factories, which each take a DeliveryRepository provider.
 */
package com.evretro.mobile.features.pickupdelivery.di;

import com.evretro.mobile.features.pickupdelivery.data.datasource.DeliveryDataSource;
import com.evretro.mobile.features.pickupdelivery.domain.repository.DeliveryRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PickupDeliveryModule_ProvidesDeliveryRepositoryFactory implements Factory<DeliveryRepository> {
  // This may be the DeliveryDataSource factory itself or a scoped wrapper around it, so the data
  // source is fetched fresh on each get().
  private final Provider<DeliveryDataSource> deliveryDataSourceProvider;

  public PickupDeliveryModule_ProvidesDeliveryRepositoryFactory(
      Provider<DeliveryDataSource> deliveryDataSourceProvider) {
    this.deliveryDataSourceProvider = deliveryDataSourceProvider;
  }

  // Resolves the data source first and then builds the repository, so a failure in the data source
  // stops the call before the module runs.
  @Override
  public DeliveryRepository get() {
    return providesDeliveryRepository(deliveryDataSourceProvider.get());
  }

  public static PickupDeliveryModule_ProvidesDeliveryRepositoryFactory create(
      Provider<DeliveryDataSource> deliveryDataSourceProvider) {
    return new PickupDeliveryModule_ProvidesDeliveryRepositoryFactory(deliveryDataSourceProvider);
  }

  public static DeliveryRepository providesDeliveryRepository(
      DeliveryDataSource deliveryDataSource) {
    // A null return from the module throws a NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(PickupDeliveryModule.INSTANCE.providesDeliveryRepository(deliveryDataSource));
  }
}
