/*
 * Supplies the navigation actions that leave the pickup/delivery switching fragment. Each is an
 * ActionOnlyNavDirections that carries only an R.id action id and no arguments.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.core;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evretro.mobile.R;

public class PickupDeliverySwitchingFragmentDirections {
  /**
   * The private constructor keeps the class from being instantiated; it holds only static
   * factories.
   */
  private PickupDeliverySwitchingFragmentDirections() {
  }

  public static NavDirections actionPickupDeliverySwitchingFragmentToSelectLocationFragment() {
    return new ActionOnlyNavDirections(R.id.action_pickupDeliverySwitchingFragment_to_selectLocationFragment);
  }

  public static NavDirections actionPickupDeliverySwitchingFragmentToSelectPickupMethodFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_pickupDeliverySwitchingFragment_to_selectPickupMethodFragment);
  }
}
