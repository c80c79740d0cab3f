/*
 * Declares the single method Dagger uses to inject members into a PickupChooseFlowFragment.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup;

public interface PickupChooseFlowFragment_GeneratedInjector {
  void injectPickupChooseFlowFragment(PickupChooseFlowFragment pickupChooseFlowFragment);
}
