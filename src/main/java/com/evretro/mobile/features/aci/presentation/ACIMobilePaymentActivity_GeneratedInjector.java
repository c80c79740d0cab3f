/*
 * Declares the hook through which an activity instance receives its injected fields.
 */
package com.evretro.mobile.features.aci.presentation;

public interface ACIMobilePaymentActivity_GeneratedInjector {
  void injectACIMobilePaymentActivity(ACIMobilePaymentActivity aCIMobilePaymentActivity);
}
