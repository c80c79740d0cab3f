/*
 * Turns any emitted EvretroError into a call to handleErrorState; the error itself is discarded
 * without being inspected.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import com.evretro.mobile.network.model.EvretroError

private class ErrorStateObserver(
    private val fragment: DeliveryChooseFlowFragment,
) : (EvretroError) -> Unit {
    override fun invoke(it: EvretroError) {
        fragment.handleErrorState()
    }
}
