/*
 * Declares the delivery-address operations a data source must provide: checking whether delivery
 * is available for an address, saving, removing and loading saved addresses, turning a Places
 * Place into an address, and loading a location by site id. Each method reports its result through
 * the listener passed in, not through a return value.
 */
package com.evretro.mobile.features.pickupdelivery.domain.repository

import com.google.android.libraries.places.api.model.Place
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.location.LocationCore
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.presentation.model.EvretroLocation
import java.util.ArrayList

interface DeliveryRepository {
    fun getDeliveryAvailableStatus(deliveryAddress: DeliveryAddress,
                                   listener: LocationCore.DeliveryEstimateResponseListener)

    fun saveDeliveryAddress(deliveryAddress: DeliveryAddress,
                            listener: CoreBaseDisposableResponseListener<DeliveryAddress>)

    /**
     * Removal reports a list of addresses to its listener, not the single address that was
     * removed.
     */
    fun removeSavedAddress(deliveryAddress: DeliveryAddress,
                           listener: CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>>)

    fun loadSavedDeliveryAddress(listener: CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>>)

    /**
     * The listener takes a nullable DeliveryAddress, so a Place can resolve to no address.
     */
    fun retrieveDeliveryAddressFromPlace(place: Place, listener: CoreBaseResponseListener<DeliveryAddress>)

    fun loadEvretroLocationBySiteId(siteId: String, listener: CoreBaseDisposableResponseListener<EvretroLocation>)
}
