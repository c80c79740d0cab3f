/*
 * Supplies a LocationQueryWrapper from PickupDeliveryModule's providesLocationQueryWrapper, which
 * takes no inputs. Because the factory has no state, one shared instance serves every create()
 * call.
 */
package com.evretro.mobile.features.pickupdelivery.di;

import com.evretro.mobile.model.requests.location.LocationQueryWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PickupDeliveryModule_ProvidesLocationQueryWrapperFactory implements Factory<LocationQueryWrapper> {
  @Override
  public LocationQueryWrapper get() {
    // Each call still asks the module again, so the returned wrapper is not cached here.
    return providesLocationQueryWrapper();
  }

  // Returns the same instance every time. The holder class is initialized on first access, which
  // the JVM guarantees happens once.
  public static PickupDeliveryModule_ProvidesLocationQueryWrapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LocationQueryWrapper providesLocationQueryWrapper() {
    // A null from the module throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(PickupDeliveryModule.INSTANCE.providesLocationQueryWrapper());
  }

  private static final class InstanceHolder {
    private static final PickupDeliveryModule_ProvidesLocationQueryWrapperFactory INSTANCE = new PickupDeliveryModule_ProvidesLocationQueryWrapperFactory();
  }
}
