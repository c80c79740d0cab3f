/*
 * Fills the locationCore field of a SelectLocationFragment with a LocationCore taken from a
 * provider.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup.location;

import com.evretro.mobile.core.location.LocationCore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectLocationFragment_MembersInjector implements MembersInjector<SelectLocationFragment> {
  private final Provider<LocationCore> locationCoreProvider;

  public SelectLocationFragment_MembersInjector(Provider<LocationCore> locationCoreProvider) {
    this.locationCoreProvider = locationCoreProvider;
  }

  public static MembersInjector<SelectLocationFragment> create(
      Provider<LocationCore> locationCoreProvider) {
    return new SelectLocationFragment_MembersInjector(locationCoreProvider);
  }

  @Override
  public void injectMembers(SelectLocationFragment instance) {
    // The provider is called on every injection, so each fragment receives whatever that
    // provider's scoping yields.
    injectLocationCore(instance, locationCoreProvider.get());
  }

  /**
   * The field is written directly, so locationCore must stay non-private and non-final. It remains
   * null until injectMembers or this method runs.
   */
  public static void injectLocationCore(SelectLocationFragment instance, LocationCore locationCore) {
    instance.locationCore = locationCore;
  }
}
