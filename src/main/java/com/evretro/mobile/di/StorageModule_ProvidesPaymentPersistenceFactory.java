/*
 * Supplies PaymentPersistence by calling StorageModule.providesPaymentPersistence, which takes no
 * inputs, so the factory holds only the module reference.
 */
package com.evretro.mobile.di;

import com.evretro.mobile.persistence.manager.customer.PaymentPersistence;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StorageModule_ProvidesPaymentPersistenceFactory implements Factory<PaymentPersistence> {
  private final StorageModule module;

  public StorageModule_ProvidesPaymentPersistenceFactory(StorageModule module) {
    this.module = module;
  }

  @Override
  public PaymentPersistence get() {
    // Nothing is stored between calls, so repeated get calls repeat the module call.
    return providesPaymentPersistence(module);
  }

  public static StorageModule_ProvidesPaymentPersistenceFactory create(StorageModule module) {
    return new StorageModule_ProvidesPaymentPersistenceFactory(module);
  }

  public static PaymentPersistence providesPaymentPersistence(StorageModule instance) {
    // The module's return value must be non-null, or this throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesPaymentPersistence());
  }
}
