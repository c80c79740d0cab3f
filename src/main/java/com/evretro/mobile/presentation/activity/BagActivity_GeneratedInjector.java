/*
 * Declares the single method that fills a BagActivity's injected members.
 */
package com.evretro.mobile.presentation.activity;

public interface BagActivity_GeneratedInjector {
  void injectBagActivity(BagActivity bagActivity);
}
