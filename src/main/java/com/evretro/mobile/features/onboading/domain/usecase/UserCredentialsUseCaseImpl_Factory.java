/*
 * Builds UserCredentialsUseCaseImpl for Dagger from a CustomerCore taken out of the stored
 * Provider on every get call. create stores the provider, and newInstance makes the constructor
 * call.
 */
package com.evretro.mobile.features.onboading.domain.usecase;

import com.evretro.mobile.core.customer.customer.CustomerCore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserCredentialsUseCaseImpl_Factory implements Factory<UserCredentialsUseCaseImpl> {
  private final Provider<CustomerCore> customerCoreProvider;

  public UserCredentialsUseCaseImpl_Factory(Provider<CustomerCore> customerCoreProvider) {
    this.customerCoreProvider = customerCoreProvider;
  }

  @Override
  public UserCredentialsUseCaseImpl get() {
    // Nothing is cached here, so two get calls yield two use case objects. They share a
    // CustomerCore only if the provider returns the same one.
    return newInstance(customerCoreProvider.get());
  }

  public static UserCredentialsUseCaseImpl_Factory create(
      Provider<CustomerCore> customerCoreProvider) {
    return new UserCredentialsUseCaseImpl_Factory(customerCoreProvider);
  }

  public static UserCredentialsUseCaseImpl newInstance(CustomerCore customerCore) {
    return new UserCredentialsUseCaseImpl(customerCore);
  }
}
