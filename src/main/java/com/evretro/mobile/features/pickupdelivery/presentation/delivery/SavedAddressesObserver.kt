/*
 * Hands the whole list of saved delivery addresses to handleSavedDeliveryAddressSuccess and passes
 * an empty list on as is, without special handling.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import com.evretro.mobile.model.location.DeliveryAddress

private class SavedAddressesObserver(
    private val fragment: DeliveryChooseFlowFragment,
) : (List<DeliveryAddress>) -> Unit {
    override fun invoke(addresses: List<DeliveryAddress>) {
        fragment.handleSavedDeliveryAddressSuccess(addresses)
    }
}
