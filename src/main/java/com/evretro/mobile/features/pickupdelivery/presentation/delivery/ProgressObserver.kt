/*
 * Forwards each loading flag, true or false alike, to the fragment's handleProgress.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

private class ProgressObserver(
    private val fragment: DeliveryChooseFlowFragment,
) : (Boolean) -> Unit {
    override fun invoke(isLoading: Boolean) {
        fragment.handleProgress(isLoading)
    }
}
