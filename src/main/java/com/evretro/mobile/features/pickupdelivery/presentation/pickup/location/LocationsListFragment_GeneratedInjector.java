/*
 * Declares the single method Dagger uses to inject members into a LocationsListFragment.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup.location;

public interface LocationsListFragment_GeneratedInjector {
  void injectLocationsListFragment(LocationsListFragment locationsListFragment);
}
