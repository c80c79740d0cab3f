/*
 * Builds PickupFlowViewModel instances for dependency injection. The factory keeps a provider of
 * AnalyticsCore, and each get() asks that provider for an instance and passes it to the
 * constructor through newInstance.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup.viewModel;

import com.evretro.mobile.core.analytics.AnalyticsCore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PickupFlowViewModel_Factory implements Factory<PickupFlowViewModel> {
  private final Provider<AnalyticsCore> analyticsCoreProvider;

  public PickupFlowViewModel_Factory(Provider<AnalyticsCore> analyticsCoreProvider) {
    this.analyticsCoreProvider = analyticsCoreProvider;
  }

  @Override
  public PickupFlowViewModel get() {
    return newInstance(analyticsCoreProvider.get());
  }

  public static PickupFlowViewModel_Factory create(
      Provider<AnalyticsCore> analyticsCoreProvider) {
    return new PickupFlowViewModel_Factory(analyticsCoreProvider);
  }

  public static PickupFlowViewModel newInstance(AnalyticsCore analyticsCore) {
    return new PickupFlowViewModel(analyticsCore);
  }
}
