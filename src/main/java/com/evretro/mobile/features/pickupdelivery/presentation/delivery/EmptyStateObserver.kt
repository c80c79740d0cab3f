/*
 * Calls handleEmptyState for any emitted EvretroError and discards the error, so every error this
 * observer receives is handled the same way.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import com.evretro.mobile.network.model.EvretroError

private class EmptyStateObserver(
    private val fragment: DeliveryChooseFlowFragment,
) : (EvretroError) -> Unit {
    override fun invoke(it: EvretroError) {
        fragment.handleEmptyState()
    }
}
