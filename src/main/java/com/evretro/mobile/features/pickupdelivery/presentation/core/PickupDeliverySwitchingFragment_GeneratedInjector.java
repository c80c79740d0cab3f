/*
 * Declares the single method through which a dependency component injects a
 * PickupDeliverySwitchingFragment.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.core;

public interface PickupDeliverySwitchingFragment_GeneratedInjector {
  void injectPickupDeliverySwitchingFragment(
      PickupDeliverySwitchingFragment pickupDeliverySwitchingFragment);
}
