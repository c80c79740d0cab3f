/*
 * Declares the method the component uses to fill a BirthdayActivity's injected fields.
 */
package com.evretro.mobile.features.birthday.presentation;

public interface BirthdayActivity_GeneratedInjector {
  void injectBirthdayActivity(BirthdayActivity birthdayActivity);
}
