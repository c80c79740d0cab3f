/*
 * Hilt entry-point interface used to inject DigitalAccountActivity's fields.
 */
package com.evretro.mobile.presentation.activity;

public interface DigitalAccountActivity_GeneratedInjector {
  void injectDigitalAccountActivity(DigitalAccountActivity digitalAccountActivity);
}
