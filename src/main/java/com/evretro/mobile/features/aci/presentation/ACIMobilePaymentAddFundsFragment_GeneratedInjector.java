/*
 * Declares the hook that injects dependencies into an add-funds fragment instance.
 */
package com.evretro.mobile.features.aci.presentation;

public interface ACIMobilePaymentAddFundsFragment_GeneratedInjector {
  void injectACIMobilePaymentAddFundsFragment(
      ACIMobilePaymentAddFundsFragment aCIMobilePaymentAddFundsFragment);
}
