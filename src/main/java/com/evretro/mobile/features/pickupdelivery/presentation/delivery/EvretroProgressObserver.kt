/*
 * Forwards each loading flag to handleEvretroProgress rather than to the shared handleProgress.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

private class EvretroProgressObserver(
    private val fragment: DeliveryChooseFlowFragment,
) : (Boolean) -> Unit {
    override fun invoke(isLoading: Boolean) {
        fragment.handleEvretroProgress(isLoading)
    }
}
