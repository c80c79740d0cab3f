/*
 * Declares the single method Dagger uses to inject members into a DeliveryChooseFlowFragment.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery;

public interface DeliveryChooseFlowFragment_GeneratedInjector {
  void injectDeliveryChooseFlowFragment(DeliveryChooseFlowFragment deliveryChooseFlowFragment);
}
