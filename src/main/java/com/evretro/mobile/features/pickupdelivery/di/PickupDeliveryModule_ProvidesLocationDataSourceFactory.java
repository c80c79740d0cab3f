/*
 * Creates a LocationDataSource from two inputs, a LocationCore and a PreferenceCore, by calling
 * PickupDeliveryModule's providesLocationDataSource. Its output feeds the LocationRepository
 * factory, which feeds the location use cases. It is the only factory in this module that combines
 * location and preference inputs.
 */
package com.evretro.mobile.features.pickupdelivery.di;

import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.core.location.LocationCore;
import com.evretro.mobile.features.pickupdelivery.data.datasource.LocationDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PickupDeliveryModule_ProvidesLocationDataSourceFactory implements Factory<LocationDataSource> {
  // Both providers are resolved on every get(), and neither is read in the constructor.
  private final Provider<LocationCore> locationCoreProvider;

  private final Provider<PreferenceCore> preferenceCoreProvider;

  public PickupDeliveryModule_ProvidesLocationDataSourceFactory(
      Provider<LocationCore> locationCoreProvider,
      Provider<PreferenceCore> preferenceCoreProvider) {
    this.locationCoreProvider = locationCoreProvider;
    this.preferenceCoreProvider = preferenceCoreProvider;
  }

  // Java evaluates arguments from left to right, so the LocationCore is obtained before the
  // PreferenceCore. A failure in the first provider means the second is never queried.
  @Override
  public LocationDataSource get() {
    return providesLocationDataSource(locationCoreProvider.get(), preferenceCoreProvider.get());
  }

  public static PickupDeliveryModule_ProvidesLocationDataSourceFactory create(
      Provider<LocationCore> locationCoreProvider, Provider<PreferenceCore> preferenceCoreProvider) {
    return new PickupDeliveryModule_ProvidesLocationDataSourceFactory(locationCoreProvider, preferenceCoreProvider);
  }

  // The argument order must match the module method, with location first and preference second. A
  // null result throws a NullPointerException.
  public static LocationDataSource providesLocationDataSource(LocationCore locationCore,
      PreferenceCore preferenceCore) {
    return Preconditions.checkNotNullFromProvides(PickupDeliveryModule.INSTANCE.providesLocationDataSource(locationCore, preferenceCore));
  }
}
