/*
 * Supplies ContactUsViewModel for Dagger. It takes no dependencies, so create() returns one shared
 * factory held in InstanceHolder, while every get() builds a new view model through newInstance.
 */
package com.evretro.mobile.presentation.viewmodel;

import dagger.internal.Factory;

public final class ContactUsViewModel_Factory implements Factory<ContactUsViewModel> {
  @Override
  public ContactUsViewModel get() {
    return newInstance();
  }

  public static ContactUsViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ContactUsViewModel newInstance() {
    return new ContactUsViewModel();
  }

  private static final class InstanceHolder {
    private static final ContactUsViewModel_Factory INSTANCE = new ContactUsViewModel_Factory();
  }
}
