/*
 * Creates PickupDeliverySwitchingViewModel instances for Dagger. The view model takes no
 * dependencies, so the factory keeps no state.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel;

import dagger.internal.Factory;

public final class PickupDeliverySwitchingViewModel_Factory implements Factory<PickupDeliverySwitchingViewModel> {
  @Override
  public PickupDeliverySwitchingViewModel get() {
    return newInstance();
  }

  public static PickupDeliverySwitchingViewModel_Factory create() {
    // Every caller shares one factory, held lazily in InstanceHolder, yet each get() still
    // constructs a new view model.
    return InstanceHolder.INSTANCE;
  }

  public static PickupDeliverySwitchingViewModel newInstance() {
    return new PickupDeliverySwitchingViewModel();
  }

  private static final class InstanceHolder {
    private static final PickupDeliverySwitchingViewModel_Factory INSTANCE = new PickupDeliverySwitchingViewModel_Factory();
  }
}
