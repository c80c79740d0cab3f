/*
 * Declares the single method through which a credit-card fragment instance receives its
 * dependencies.
 */
package com.evretro.mobile.features.aci.presentation;

public interface ACIMobilePaymentCreditCardFragment_GeneratedInjector {
  void injectACIMobilePaymentCreditCardFragment(
      ACIMobilePaymentCreditCardFragment aCIMobilePaymentCreditCardFragment);
}
