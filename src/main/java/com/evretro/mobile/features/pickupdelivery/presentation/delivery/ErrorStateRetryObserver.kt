/*
 * Behaves like ErrorStateObserver: any EvretroError, whatever it contains, ends in a call to
 * handleErrorState.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import com.evretro.mobile.network.model.EvretroError

private class ErrorStateRetryObserver(
    private val fragment: DeliveryChooseFlowFragment,
) : (EvretroError) -> Unit {
    override fun invoke(it: EvretroError) {
        fragment.handleErrorState()
    }
}
