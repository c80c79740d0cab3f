/*
 * Builds SelectLocationViewModel instances from three providers: a CustomerCore, a
 * SelectLocationUsecaseDependencies bundle and a LocationQueryWrapper. The providers are stored at
 * construction. Each get() resolves all three and passes them in order to newInstance, which calls
 * the view model constructor.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.viewModel;

import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.model.requests.location.LocationQueryWrapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectLocationViewModel_Factory implements Factory<SelectLocationViewModel> {
  private final Provider<CustomerCore> customerCoreProvider;

  /**
   * Like the other two fields, this is resolved on every get(). The factory itself caches nothing.
   */
  private final Provider<SelectLocationUsecaseDependencies> usecaseDependenciesProvider;

  private final Provider<LocationQueryWrapper> locationQueryWrapperProvider;

  public SelectLocationViewModel_Factory(Provider<CustomerCore> customerCoreProvider,
      Provider<SelectLocationUsecaseDependencies> usecaseDependenciesProvider,
      Provider<LocationQueryWrapper> locationQueryWrapperProvider) {
    this.customerCoreProvider = customerCoreProvider;
    this.usecaseDependenciesProvider = usecaseDependenciesProvider;
    this.locationQueryWrapperProvider = locationQueryWrapperProvider;
  }

  @Override
  public SelectLocationViewModel get() {
    // Every call yields a new view model. The argument order must match the
    // SelectLocationViewModel constructor, whose three parameter types are all distinct.
    return newInstance(customerCoreProvider.get(), usecaseDependenciesProvider.get(), locationQueryWrapperProvider.get());
  }

  public static SelectLocationViewModel_Factory create(
      Provider<CustomerCore> customerCoreProvider,
      Provider<SelectLocationUsecaseDependencies> usecaseDependenciesProvider,
      Provider<LocationQueryWrapper> locationQueryWrapperProvider) {
    return new SelectLocationViewModel_Factory(customerCoreProvider, usecaseDependenciesProvider, locationQueryWrapperProvider);
  }

  /**
   * Can be used without the providers by passing ready objects. No null checks are made here.
   */
  public static SelectLocationViewModel newInstance(CustomerCore customerCore,
      SelectLocationUsecaseDependencies usecaseDependencies,
      LocationQueryWrapper locationQueryWrapper) {
    return new SelectLocationViewModel(customerCore, usecaseDependencies, locationQueryWrapper);
  }
}
