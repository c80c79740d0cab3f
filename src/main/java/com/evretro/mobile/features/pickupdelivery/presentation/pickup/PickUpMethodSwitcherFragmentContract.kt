/*
 * Declares the callbacks between the pick-up method screen and its event handler. The screen
 * receives mode lists or a status map keyed by string. The handler takes either a plain mode list
 * or a location along with the modes.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup

import com.evretro.mobile.network.model.OrderModeStatus
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.ordermode.OrderMode

import java.util.HashMap

interface PickUpMethodSwitcherFragmentContract {

    interface ViewModelHandler {
        fun notifyPickUpMethodAdapter(orderModes: List<OrderMode>)
    }

    interface ViewModelHandlerOrderStatus {
        fun notifyOrderStatus(orderStatus: HashMap<String, OrderModeStatus>)
    }

    interface EventHandler {
        fun updateAdapter(orderModes: List<OrderMode>)
        fun loadLocationStatusForce(location: EvretroLocation, orderModes: List<OrderMode>)
    }
}
