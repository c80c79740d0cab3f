/*
 * Keeps the pickup-or-delivery choices that several screens share while the user switches how an
 * order is fulfilled. The setupInitial methods store a baseline value and also publish it as the
 * current selection. The update methods replace a selection and then recompute whether the confirm
 * action is enabled. The change checks compare each current selection with its baseline, and only
 * the branch for the current order type counts. Call updateOrderType before the confirm state can
 * be computed, because handleChangesConfirmationState posts nothing while the order type is unset.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsFulfillmentCore
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.model.location.DeliveryEstimate
import com.evretro.mobile.presentation.model.OrderType
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.viewmodel.extensions.asLiveData

import javax.inject.Inject

class PickupDeliverySwitchingSharedViewModel @Inject constructor(
    private val analyticsFulfillmentCore: AnalyticsFulfillmentCore,
) : ViewModel() {
    /**
     * These baselines are written only by the setupInitial methods. The change checks compare
     * against the baselines for order mode, location and delivery address.
     */
    var initialDeliveryEstimate: DeliveryEstimate? = null
    var initialOrderMode: OrderMode? = null
    var initialLocation: EvretroLocation? = null
    var initialDeliveryAddress: DeliveryAddress? = null

    /**
     * This holder is public, unlike the others. A write made straight to it does not recompute the
     * confirm state.
     */
    val selectedLocationMutable = MutableLiveData<EvretroLocation>()
    val selectedLocationLiveData: LiveData<EvretroLocation> = selectedLocationMutable.asLiveData()

    private val selectedDeliveryAddressMutable = MutableLiveData<DeliveryAddress>()
    val selectedDeliveryAddressLiveData: LiveData<DeliveryAddress> = selectedDeliveryAddressMutable.asLiveData()

    private val selectedDeliveryEstimateMutable = MutableLiveData<DeliveryEstimate>()
    val selectedDeliveryEstimateLiveData: LiveData<DeliveryEstimate> = selectedDeliveryEstimateMutable.asLiveData()

    private val orderTypeMutable = MutableLiveData<OrderType>()
    val orderTypeLiveData: LiveData<OrderType> = orderTypeMutable.asLiveData()

    private val orderModeMutable = MutableLiveData<OrderMode?>()
    val orderModeLiveData: LiveData<OrderMode?> = orderModeMutable.asLiveData()

    private val isConfirmEnabledMutable = MutableLiveData<Boolean>()
    val isConfirmEnabledLiveData: LiveData<Boolean> = isConfirmEnabledMutable.asLiveData()

    /**
     * A null location keeps the current selection, but it still clears the pickup method and
     * recomputes the confirm state.
     */
    fun updateLocation(location: EvretroLocation?) {
        location?.let {
            selectedLocationMutable.value = it
        }
        // A new location clears the previously chosen pickup method
        updatePickupMethod(null)
        handleChangesConfirmationState()
    }

    /**
     * The address is chosen in this order: the current selection, then the baseline, then an empty
     * DeliveryAddress. With no selection and a baseline set, the caller gets a clone of the
     * baseline.
     */
    fun getSelectedDeliveryAddress(): DeliveryAddress {
        val deliveryAddress =
            selectedDeliveryAddressMutable.value ?: initialDeliveryAddress ?: DeliveryAddress()
        // Hand out a copy so callers can edit it without touching the stored address
        return deliveryAddress.clone()
    }

    fun updateDeliveryAddress(address: DeliveryAddress?) {
        address?.let { selectedDeliveryAddressMutable.value = it }
        handleChangesConfirmationState()
    }

    fun updatePickupMethod(orderMode: OrderMode?) {
        orderModeMutable.value = orderMode
        handleChangesConfirmationState()
    }

    /**
     * Only the branch that matches the stored order type can return true. For example, an edited
     * address while the order type is PICKUP gives false.
     */
    fun hasUnsavedChanges(): Boolean {
        return hasPickupChanges() || hasDeliveryChanges()
    }

    fun hasPickupChanges(): Boolean {
        return orderTypeMutable.value == OrderType.PICKUP && (hasPickupMethodChanged() || hasLocationChanged())
    }

    /**
     * A null current mode never counts as a change, even when a baseline exists.
     */
    private fun hasPickupMethodChanged() =
        orderModeMutable.value != null && orderModeMutable.value != initialOrderMode

    private fun hasDeliveryChanges(): Boolean {
        return orderTypeMutable.value == OrderType.DELIVERY && hasDeliveryAddressChanged()
    }

    private fun hasLocationChanged() =
        selectedLocationMutable.value != null && selectedLocationMutable.value != initialLocation

    fun hasDeliveryAddressChanged() =
        selectedDeliveryAddressMutable.value != null && selectedDeliveryAddressMutable.value != initialDeliveryAddress

    fun updateOrderType(orderType: OrderType) {
        orderTypeMutable.value = orderType
        handleChangesConfirmationState()
    }

    /**
     * The modes come from the shopping bag core, with nulls dropped. A null list gives an empty
     * list, and any mode with id 4 is left out.
     */
    fun getOrderModes(): List<OrderMode> {
        return CoreConfig.shoppingBagCoreInstance().orderModes?.filterNotNull().orEmpty()
            .filter { it.id != 4 }
    }

    fun updateOrderMode(orderMode: OrderMode) {
        orderModeMutable.value = orderMode
        handleChangesConfirmationState()
    }

    fun removeItemsFromBag(items: List<BagItem>) {
        CoreConfig.shoppingBagCoreInstance().removeConflictedItemsWithoutGTT(items)
    }

    fun setupInitialLocation(location: EvretroLocation?) {
        location?.let {
            initialLocation = it
            selectedLocationMutable.postValue(it)
        }
    }

    fun setupInitialOrderMode(orderMode: OrderMode?) {
        orderMode?.let {
            initialOrderMode = it
            orderModeMutable.postValue(it)
        }
    }

    fun setupInitialDeliveryAddress(deliveryAddress: DeliveryAddress?) {
        deliveryAddress?.let {
            initialDeliveryAddress = it
            selectedDeliveryAddressMutable.postValue(it)
        }
    }

    /**
     * This returns false when no mode is selected.
     */
    fun isOrderModePickup(): Boolean {
        return orderModeMutable.value?.isDelivery()?.not() ?: false
    }

    /**
     * While the order type is unset, this returns without posting, so the confirm flag keeps its
     * last value.
     */
    fun handleChangesConfirmationState() {
        var isFulfillmentValid = false
        val orderMode = orderModeMutable.value
        val deliveryAddress = selectedDeliveryAddressMutable.value
        val deliveryEstimate = selectedDeliveryEstimateMutable.value
        val location = selectedLocationMutable.value
        when (orderTypeMutable.value ?: return) {
            // Pickup needs both a location and an order mode.
            OrderType.PICKUP -> {
                isFulfillmentValid = (location != null && orderMode != null)
            }

            // Delivery needs both an estimate and an address.
            OrderType.DELIVERY -> {
                isFulfillmentValid = deliveryEstimate != null && deliveryAddress != null
            }
        }
        isConfirmEnabledMutable.postValue(isFulfillmentValid)
    }

    /**
     * This returns null when there is no baseline mode.
     */
    fun getOrderTypeFromInitialOrderMode(): OrderType? {
        return initialOrderMode.let {
            when {
                (it?.isDelivery() == true) -> OrderType.DELIVERY
                (it?.isDelivery() == false) -> OrderType.PICKUP
                else -> null
            }
        }
    }

    fun setupInitialDeliveryEstimate(deliveryEstimate: DeliveryEstimate?) {
        deliveryEstimate?.let {
            initialDeliveryEstimate = it
            selectedDeliveryEstimateMutable.postValue(it)
        }
    }

    /**
     * A null estimate is ignored. Unlike the other update methods, this one does not recompute the
     * confirm state.
     */
    fun updateDeliveryEstimate(deliveryEstimate: DeliveryEstimate?) {
        deliveryEstimate?.let { selectedDeliveryEstimateMutable.value = it }
    }

    /**
     * The two values are cleared with setValue, so this must run on the main thread. The confirm
     * state is not recomputed here.
     */
    fun resetDeliveryAddress() {
        selectedDeliveryEstimateMutable.value = null
        selectedDeliveryAddressMutable.value = null
    }

    /**
     * The argument picks which check runs, but both checks also require the stored order type to
     * match. If they differ, no event is sent.
     */
    fun trackChangeFulfillmentEvent(fulfillmentName: String, orderType: OrderType) {
        val hasChanges = when (orderType) {
            OrderType.PICKUP -> hasPickupChanges()
            OrderType.DELIVERY -> hasDeliveryChanges()
        }
        if (hasChanges) {
            analyticsFulfillmentCore.trackFulfillmentChangeFlow(
                fulfillmentName
            )
        }
    }
}
