/*
 * Creates PickupDeliverySwitchingSharedViewModel instances for Dagger. Each is wired to an
 * AnalyticsFulfillmentCore taken from the stored provider when get() runs. Both get() and the
 * static newInstance call the constructor directly, so no instance is reused.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel;

import com.evretro.mobile.core.analytics.AnalyticsFulfillmentCore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PickupDeliverySwitchingSharedViewModel_Factory implements Factory<PickupDeliverySwitchingSharedViewModel> {
  private final Provider<AnalyticsFulfillmentCore> analyticsFulfillmentCoreProvider;

  public PickupDeliverySwitchingSharedViewModel_Factory(
      Provider<AnalyticsFulfillmentCore> analyticsFulfillmentCoreProvider) {
    this.analyticsFulfillmentCoreProvider = analyticsFulfillmentCoreProvider;
  }

  @Override
  public PickupDeliverySwitchingSharedViewModel get() {
    // The provider is consulted anew on every call, so whether the analytics core is shared
    // depends on its binding's scope.
    return newInstance(analyticsFulfillmentCoreProvider.get());
  }

  public static PickupDeliverySwitchingSharedViewModel_Factory create(
      Provider<AnalyticsFulfillmentCore> analyticsFulfillmentCoreProvider) {
    return new PickupDeliverySwitchingSharedViewModel_Factory(analyticsFulfillmentCoreProvider);
  }

  public static PickupDeliverySwitchingSharedViewModel newInstance(
      AnalyticsFulfillmentCore analyticsFulfillmentCore) {
    return new PickupDeliverySwitchingSharedViewModel(analyticsFulfillmentCore);
  }
}
