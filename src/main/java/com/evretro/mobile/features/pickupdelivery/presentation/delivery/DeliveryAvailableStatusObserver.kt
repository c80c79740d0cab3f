/*
 * Passes each DeliveryAvailableStatusCallbackState to handleDeliveryAvailableStatus unchanged and
 * leaves all branching on the state to the fragment; it only adapts that call to a function type.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import com.evretro.mobile.features.pickupdelivery.domain.model.DeliveryAvailableStatusCallbackState

private class DeliveryAvailableStatusObserver(
    private val fragment: DeliveryChooseFlowFragment,
) : (DeliveryAvailableStatusCallbackState) -> Unit {
    override fun invoke(callbackState: DeliveryAvailableStatusCallbackState) {
        fragment.handleDeliveryAvailableStatus(callbackState)
    }
}
