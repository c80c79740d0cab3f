/*
 * Pairs the row callback that takes an OrderModeStatus with the handler that loads a mode's status
 * by name from an OfferDao.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup

import com.evretro.mobile.network.model.OrderModeStatus
import com.evretro.mobile.persistence.dao.OfferDao

interface PickUpMethodSwitcherAdapterContract {
    interface ViewModelHandler {
        fun setPickUpTextView(orderModeStatus: OrderModeStatus)
    }

    interface EventHandler {
        fun loadStatus(modeName: String, offerDao: OfferDao)
    }
}
