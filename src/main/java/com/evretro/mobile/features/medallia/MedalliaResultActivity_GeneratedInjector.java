/*
 * Declares the method the component uses to fill a MedalliaResultActivity's injected fields.
 */
package com.evretro.mobile.features.medallia;

public interface MedalliaResultActivity_GeneratedInjector {
  void injectMedalliaResultActivity(MedalliaResultActivity medalliaResultActivity);
}
