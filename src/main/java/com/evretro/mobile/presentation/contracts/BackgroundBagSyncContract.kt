/*
 * The screen side of the background bag sync: after the customer's latest order is read, the
 * screen shows its status, offers to refill the bag from a placed order, reports a cancelled
 * delivery, or learns that no order is open.
 */
package com.evretro.mobile.presentation.contracts

import com.evretro.mobile.presentation.model.RecentOrder
import com.evretro.mobile.presentation.model.bag.Order

interface BackgroundBagSyncContract {

    interface ViewModelHandler {
        fun startBagSync()

        fun goToOrderStatusActivity(order: Order?)

        fun displayCheckInOrderConfirmation(recentOrder: RecentOrder?)

        fun displayDeliveryOrderCanceled()

        fun onNoSubmittedOrder()
    }
}
