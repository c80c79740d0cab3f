/*
 * Declares the delivery data contract: turning a Places `Place` into a `DeliveryAddress`, checking
 * delivery availability for an address, looking up a location by site id, and loading, saving and
 * removing saved delivery addresses. No method returns a value, so each result reaches the caller
 * only through the listener passed in.
 */
package com.evretro.mobile.features.pickupdelivery.data.datasource

import com.google.android.libraries.places.api.model.Place
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.location.LocationCore
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.presentation.model.EvretroLocation

import java.util.ArrayList

interface DeliveryDataSource {
    fun retrieveDeliveryAddressFromPlace(place: Place, listener: CoreBaseResponseListener<DeliveryAddress>)
    fun getDeliveryAvailableStatus(deliveryAddress: DeliveryAddress, listener: LocationCore.DeliveryEstimateResponseListener)
    fun loadEvretroLocationBySiteId(siteId: String, listener: CoreBaseDisposableResponseListener<EvretroLocation>)
    fun loadSavedDeliveryAddress(listener: CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>>)
    fun saveDeliveryAddress(deliveryAddress: DeliveryAddress, listener: CoreBaseDisposableResponseListener<DeliveryAddress>)
    /**
     * Removal reports back an `ArrayList` of addresses rather than the removed one, the same type
     * that `loadSavedDeliveryAddress` delivers.
     */
    fun removeSavedAddress(deliveryAddress: DeliveryAddress, listener: CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>>)
}
