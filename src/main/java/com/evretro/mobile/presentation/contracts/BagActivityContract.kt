/*
 * Both sides of the bag and order-status pick-up flow. EventHandler loads the pick-up times,
 * schedules or changes the carry-out check-in time and opens the receipt. ViewModelHandler is the
 * screen that shows the times, the scheduled order, the changed time and the receipt.
 */
package com.evretro.mobile.presentation.contracts

import android.content.Context
import com.evretro.mobile.model.order.ModifyOrderRequest
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import java.util.Date

interface BagActivityContract {

    interface EventHandler {
        fun getPickUpTime()

        fun modifyScheduleTime(modifyOrderRequest: ModifyOrderRequest, dismissFunction: () -> Unit)

        fun scheduleCarryOutOrder(bag: ShoppingBag, orderResponse: Order?, type: Int, retryCount: Int)

        fun onViewReceiptClicked(item: Order?)

        fun getPickupTimeFormat(dayOfMonth: Int): String

        fun getPickupTimeFormatASAP(dayOfMonth: Int, context: Context): String
    }

    interface ViewModelHandler {
        fun updatePickUpAdapter(array: ArrayList<Date>, showNotices: Boolean, arStr: ArrayList<String>)

        fun scheduledOrderSuccess(response: Order?, type: Int)

        fun showReceiptFragment(item: Order?)

        fun updateModifiedOrderData(modifyOrderRequest: ModifyOrderRequest?)
    }
}
