/*
 * Lets the fragment's selectDeliveryAddress be passed where a (DeliveryAddress) -> Unit callback
 * is expected, and forwards each address unchanged.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import com.evretro.mobile.model.location.DeliveryAddress

private class DeliveryAddressSelectionHandler(
    private val receiver: DeliveryChooseFlowFragment,
) : (DeliveryAddress) -> Unit {
    override fun invoke(address: DeliveryAddress) {
        receiver.selectDeliveryAddress(address)
    }
}
