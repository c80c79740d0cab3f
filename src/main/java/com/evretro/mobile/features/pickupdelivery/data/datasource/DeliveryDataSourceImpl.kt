/*
 * Implements `DeliveryDataSource` by forwarding every call, with its arguments and listener
 * unchanged, to the single `LocationCore` it is built with. It adds no caching, validation or
 * threading of its own, so any ordering, error reporting or listener disposal is whatever
 * `LocationCore` does with the listener it receives.
 */
package com.evretro.mobile.features.pickupdelivery.data.datasource

import com.google.android.libraries.places.api.model.Place
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.location.LocationCore
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.presentation.model.EvretroLocation

import java.util.ArrayList

class DeliveryDataSourceImpl(private val locationCore: LocationCore) : DeliveryDataSource {

    override fun retrieveDeliveryAddressFromPlace(place: Place, listener: CoreBaseResponseListener<DeliveryAddress>) {
        locationCore.retrieveDeliveryAddressFromPlace(place, listener)
    }

    override fun getDeliveryAvailableStatus(deliveryAddress: DeliveryAddress, listener: LocationCore.DeliveryEstimateResponseListener) {
        // The data-source name `getDeliveryAvailableStatus` maps onto
        // `determineDeliveryServiceAvailability`, and the listener is `LocationCore`'s own nested
        // `DeliveryEstimateResponseListener`, so callers of this interface stay tied to that type.
        locationCore.determineDeliveryServiceAvailability(deliveryAddress, listener)
    }

    override fun loadEvretroLocationBySiteId(siteId: String, listener: CoreBaseDisposableResponseListener<EvretroLocation>) {
        locationCore.loadEvretroLocationBySiteId(siteId, listener)
    }

    override fun loadSavedDeliveryAddress(listener: CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>>) {
        // `loadSavedDeliveryAddress` maps onto `getDeliveryAddress`, whose listener expects the
        // whole list of saved addresses, not a single one.
        locationCore.getDeliveryAddress(listener)
    }

    override fun saveDeliveryAddress(deliveryAddress: DeliveryAddress, listener: CoreBaseDisposableResponseListener<DeliveryAddress>) {
        locationCore.saveDeliveryAddress(deliveryAddress, listener)
    }

    override fun removeSavedAddress(deliveryAddress: DeliveryAddress, listener: CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>>) {
        locationCore.removeSavedAddress(deliveryAddress, listener)
    }
}
