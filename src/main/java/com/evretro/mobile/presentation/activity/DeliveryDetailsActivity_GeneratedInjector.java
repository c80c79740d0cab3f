/*
 * Hilt entry-point interface through which generated code injects DeliveryDetailsActivity's
 * fields.
 */
package com.evretro.mobile.presentation.activity;

public interface DeliveryDetailsActivity_GeneratedInjector {
  void injectDeliveryDetailsActivity(DeliveryDetailsActivity deliveryDetailsActivity);
}
