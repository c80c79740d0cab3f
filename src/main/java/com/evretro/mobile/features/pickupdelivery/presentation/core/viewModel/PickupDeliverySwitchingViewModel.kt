/*
 * Builds the order types to offer from the remote-config ordering options the first time the list
 * is read, dropping any value OrderType.fromValue cannot map. The choice is hidden when fewer than
 * two remain.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel

import androidx.lifecycle.ViewModel

import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.presentation.model.OrderType

import javax.inject.Inject

class PickupDeliverySwitchingViewModel @Inject constructor() : ViewModel() {
    val orderTypeList by lazy {
        initListOfOrderType()
    }

    private fun initListOfOrderType(): List<OrderType> {
        return RemoteConfigValues.getMobileOrderingOptions().options.mapNotNull { OrderType.fromValue(it) }
    }

    fun shouldHideOrderTypeOptions(): Boolean {
        return orderTypeList.size < 2
    }
}
