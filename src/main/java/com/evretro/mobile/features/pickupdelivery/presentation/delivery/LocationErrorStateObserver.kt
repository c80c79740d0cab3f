/*
 * Discards each emitted EvretroError and calls handleErrorState, the same handler that
 * ErrorStateObserver and ErrorStateRetryObserver use.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import com.evretro.mobile.network.model.EvretroError

private class LocationErrorStateObserver(
    private val fragment: DeliveryChooseFlowFragment,
) : (EvretroError) -> Unit {
    override fun invoke(it: EvretroError) {
        fragment.handleErrorState()
    }
}
