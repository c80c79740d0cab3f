/*
 * Implements the domain `DeliveryRepository` on top of a `DeliveryDataSource`, forwarding each
 * call with its arguments and listener unchanged. When built with `DeliveryDataSourceImpl`, it
 * forms a two-step delegation chain from the domain layer to `LocationCore`: repository, then data
 * source, then core. Neither layer keeps state, so results, errors and listener handling all come
 * from the data source supplied through the constructor, and any `DeliveryDataSource`
 * implementation can be put there.
 */
package com.evretro.mobile.features.pickupdelivery.data.repository

import com.google.android.libraries.places.api.model.Place
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.location.LocationCore
import com.evretro.mobile.features.pickupdelivery.data.datasource.DeliveryDataSource
import com.evretro.mobile.features.pickupdelivery.domain.repository.DeliveryRepository
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.presentation.model.EvretroLocation

import java.util.ArrayList

class DeliveryRepositoryImpl(private val deliveryDataSource: DeliveryDataSource) : DeliveryRepository {

    override fun retrieveDeliveryAddressFromPlace(place: Place, listener: CoreBaseResponseListener<DeliveryAddress>) {
        deliveryDataSource.retrieveDeliveryAddressFromPlace(place, listener)
    }

    /**
     * Delivers the full saved list through the listener as the data source gives it; the
     * repository adds no filtering or sorting.
     */
    override fun loadSavedDeliveryAddress(listener: CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>>) {
        deliveryDataSource.loadSavedDeliveryAddress(listener)
    }

    override fun saveDeliveryAddress(deliveryAddress: DeliveryAddress, listener: CoreBaseDisposableResponseListener<DeliveryAddress>) {
        deliveryDataSource.saveDeliveryAddress(deliveryAddress, listener)
    }

    /**
     * The name `getDeliveryAvailableStatus` is kept here; the mapping to
     * `determineDeliveryServiceAvailability` happens one layer down, in the data source.
     */
    override fun getDeliveryAvailableStatus(deliveryAddress: DeliveryAddress, listener: LocationCore.DeliveryEstimateResponseListener) {
        deliveryDataSource.getDeliveryAvailableStatus(deliveryAddress, listener)
    }

    override fun loadEvretroLocationBySiteId(siteId: String, listener: CoreBaseDisposableResponseListener<EvretroLocation>) {
        deliveryDataSource.loadEvretroLocationBySiteId(siteId, listener)
    }

    override fun removeSavedAddress(deliveryAddress: DeliveryAddress, listener: CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>>) {
        deliveryDataSource.removeSavedAddress(deliveryAddress, listener)
    }
}
