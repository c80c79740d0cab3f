/*
 * The activity component implements this contract to inject an EvretroActivity, and
 * Hilt_EvretroActivity calls it from inject.
 */
package com.evretro.mobile.presentation.activity;

public interface EvretroActivity_GeneratedInjector {
  void injectEvretroActivity(EvretroActivity evretroActivity);
}
