/*
 * Routes location loading flags into handleProgress, which ProgressObserver and
 * DeliveryStatusProgressObserver also call.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

private class LocationProgressObserver(
    private val fragment: DeliveryChooseFlowFragment,
) : (Boolean) -> Unit {
    override fun invoke(isLoading: Boolean) {
        fragment.handleProgress(isLoading)
    }
}
