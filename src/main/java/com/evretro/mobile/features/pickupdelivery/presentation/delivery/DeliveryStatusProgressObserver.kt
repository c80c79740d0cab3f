/*
 * Forwards the delivery-status loading flag to the shared handleProgress, the same way
 * ProgressObserver does.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

private class DeliveryStatusProgressObserver(
    private val fragment: DeliveryChooseFlowFragment,
) : (Boolean) -> Unit {
    override fun invoke(isLoading: Boolean) {
        fragment.handleProgress(isLoading)
    }
}
