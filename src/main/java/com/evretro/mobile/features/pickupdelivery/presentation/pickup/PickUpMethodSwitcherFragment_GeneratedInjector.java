/*
 * Declares the single method Dagger uses to inject members into a PickUpMethodSwitcherFragment.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup;

public interface PickUpMethodSwitcherFragment_GeneratedInjector {
  void injectPickUpMethodSwitcherFragment(PickUpMethodSwitcherFragment pickUpMethodSwitcherFragment);
}
