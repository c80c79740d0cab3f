/*
 * The component implements this contract to inject a HomeActivity, and Hilt_HomeActivity calls it
 * from inject.
 */
package com.evretro.mobile.presentation.activity;

public interface HomeActivity_GeneratedInjector {
  void injectHomeActivity(HomeActivity homeActivity);
}
