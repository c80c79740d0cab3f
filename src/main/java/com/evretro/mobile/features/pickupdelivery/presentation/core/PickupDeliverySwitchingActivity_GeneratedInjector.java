/*
 * Declares the single method through which a dependency component injects a
 * PickupDeliverySwitchingActivity.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.core;

public interface PickupDeliverySwitchingActivity_GeneratedInjector {
  void injectPickupDeliverySwitchingActivity(
      PickupDeliverySwitchingActivity pickupDeliverySwitchingActivity);
}
