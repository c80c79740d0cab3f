/*
 * Forwards each emitted DeliveryAddress to handleSaveDeliveryAddress, so that handler can be
 * registered wherever a (DeliveryAddress) -> Unit callback is taken.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import com.evretro.mobile.model.location.DeliveryAddress

private class SaveDeliveryAddressObserver(
    private val fragment: DeliveryChooseFlowFragment,
) : (DeliveryAddress) -> Unit {
    override fun invoke(it: DeliveryAddress) {
        fragment.handleSaveDeliveryAddress(it)
    }
}
