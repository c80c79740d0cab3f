/*
 * Declares the single method Dagger uses to inject members into a SelectLocationFragment.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup.location;

public interface SelectLocationFragment_GeneratedInjector {
  void injectSelectLocationFragment(SelectLocationFragment selectLocationFragment);
}
