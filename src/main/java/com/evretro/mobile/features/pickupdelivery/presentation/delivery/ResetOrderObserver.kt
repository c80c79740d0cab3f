/*
 * Ignores the contents of the emitted address list and uses only its arrival as the signal to call
 * resetOrderUI.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import com.evretro.mobile.model.location.DeliveryAddress

private class ResetOrderObserver(
    private val fragment: DeliveryChooseFlowFragment,
) : (ArrayList<DeliveryAddress>) -> Unit {
    override fun invoke(it: ArrayList<DeliveryAddress>) {
        fragment.resetOrderUI()
    }
}
