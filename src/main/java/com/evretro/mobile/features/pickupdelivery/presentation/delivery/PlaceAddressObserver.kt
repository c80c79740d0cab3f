/*
 * Relays the place-lookup result to handleRetrieveDeliveryAddressFromPlace, passing a null address
 * through rather than filtering it out.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import com.evretro.mobile.model.location.DeliveryAddress

private class PlaceAddressObserver(
    private val fragment: DeliveryChooseFlowFragment,
) : (DeliveryAddress?) -> Unit {
    override fun invoke(address: DeliveryAddress?) {
        fragment.handleRetrieveDeliveryAddressFromPlace(address)
    }
}
