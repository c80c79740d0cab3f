/*
 * Handles bag screen events by calling the cores obtained from CoreConfig and passing the results
 * back through the view model handler. Pick-up times arrive as strings, are parsed into dates with
 * PICKUPTIMEFORMAT, and go to the adapter together with the raw strings. A schedule change calls
 * the order core first, then updates the saved order and notifies the view model. Scheduling a
 * carry-out order calls itself again on failure while attempts remain. Subscriptions from the
 * pick-up time request are collected in a DisposableManager, so dispose releases them together.
 */
package com.evretro.mobile.presentation.handlers.bageventhandlers

import android.content.Context

import com.evretro.mobile.component.DisposableManager
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.analytics.model.ReceiptViewedEvent
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.model.order.ModifyOrderRequest
import com.evretro.mobile.model.order.ScheduledCheckIn
import com.evretro.mobile.model.responses.CheckInResponse
import com.evretro.mobile.network.model.PickUpTimeModel
import com.evretro.mobile.presentation.contracts.BagActivityContract
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.model.bag.ShoppingBag

import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BagActivityEventHandler(private val viewModelHandler: BagActivityContract.ViewModelHandler) : BagActivityContract.EventHandler, Disposable {


    /**
     * Collects the subscriptions handed over in onSubscribe; dispose releases everything added
     * here.
     */
    private var disposable: DisposableManager? = DisposableManager()
    companion object{
        // Check-in strings carry a date, a literal T, then hours, minutes and seconds with no
        // zone, so they are read in the device's default time zone.
        const val PICKUPTIMEFORMAT = "yyyy-MM-dd'T'HH:mm:ss"
    }


    override fun getPickUpTime() {
        val currentLocaiton = CoreConfig.shoppingBagCoreInstance().location
        // The bag core must already have a location, since its id is taken with a non-null
        // assertion.
        CoreConfig.buildLocationCore().getPickUpTimesBySiteId(CoreConfig.shoppingBagCoreInstance().getCurrentShoppingBag(), currentLocaiton!!.id, object : CoreBaseDisposableResponseListener<PickUpTimeModel> {
            override fun onCompletionSuccess(response: PickUpTimeModel?) {
                response?.let {
                    viewModelHandler.updatePickUpAdapter(parseStringToDateFormat(it.availableCheckInTimes), it.asapAvailable, it.availableCheckInTimes)
                }
            }

            override fun onCompletionFailure(failureMessage: String?) {
                val list = ArrayList<String>()
                // On failure an empty list is parsed, so the adapter gets no times and the notice
                // flag set to true.
                viewModelHandler.updatePickUpAdapter(parseStringToDateFormat(list), showNotices = true, arStr = list)
            }

            override fun onSubscribe(d: Disposable) {
                disposable?.add(d)
            }

        })
    }

    override fun modifyScheduleTime(modifyOrderRequest: ModifyOrderRequest, dismissFunction: () -> Unit) {
        EvretroLog.Log("ModifyCarryOut Order Called....")
        CoreConfig.buildOrderCore()?.modifyCarryOutTime(modifyOrderRequest, object : CoreBaseResponseListener<ModifyOrderRequest> {
            override fun onCompletionSuccess(response: ModifyOrderRequest?) {
                dismissFunction()
                try {
                    // The saved order is read, its scheduled check-in is updated from the
                    // response, and it is written back. If it has no scheduled check-in, the safe
                    // calls skip both assignments.
                    val order: Order = CoreConfig.buildOrderCore().savedOrder
                    response?.scheduledTime?.let { order.scheduledCheckIn?.checkInTime = it.toString() }
                    // This is true only when the response exists and its flag is true.
                    order.scheduledCheckIn?.asapRequest = response?.asapRequest == true
                    CoreConfig.buildOrderCore().savedOrder(order)
                } catch (e: Exception) {
                    // Failures while updating the saved order are ignored.
                }
                // The view model receives the request that was sent rather than the response, and
                // this runs even if updating the saved order threw.
                viewModelHandler.updateModifiedOrderData(modifyOrderRequest)
            }

            override fun onCompletionFailure(failureMessage: String?) {
                dismissFunction()
            }

        })
    }


    override fun scheduleCarryOutOrder(bag: ShoppingBag, orderResponse: Order?, type: Int, retryCount: Int) {
        EvretroLog.Log("ScheduleCarryOut Order Called....")
        CoreConfig.buildOrderCore()?.updateCarryOutTime(bag, object : CoreBaseResponseListener<CheckInResponse> {
            override fun onCompletionSuccess(response: CheckInResponse?) {
                // The order is marked scheduled with the bag's own time and ASAP flag. A null
                // order is left as is, but the view model is still told.
                orderResponse?.scheduledCheckIn = ScheduledCheckIn("SUCCESS", bag.carryOutTime, 5, bag.isAsapOrder)
                viewModelHandler.scheduledOrderSuccess(orderResponse, type)
            }

            override fun onCompletionFailure(failureMessage: String?) {
                // Retry until the remaining attempts are used up.
                if (retryCount != 0) {
                    // Each retry passes one fewer attempt. A count of 2 allows up to three calls
                    // in total, with counts 2, 1 and 0, and the call made with 0 does not retry.
                    scheduleCarryOutOrder(bag, orderResponse, type, retryCount - 1)
                }
            }

        })
    }




    fun parseStringToDateFormat(arr: ArrayList<String>): ArrayList<Date> {
        val resultDateArray = ArrayList<Date>()
        arr.forEach {
            // A new formatter is built for each string. parse throws ParseException on text that
            // does not match, and the exception leaves this method.
            SimpleDateFormat(PICKUPTIMEFORMAT, Locale.getDefault()).parse(it)?.let { date -> resultDateArray.add(date) }
        }
        return resultDateArray
    }



    override fun onViewReceiptClicked(item: Order?) {
        val event = ReceiptViewedEvent()
        item?.let {
            event.receipt = it.orderId
        }
        // The source is set on every event, while the receipt id is set only for a non-null item.
        // The fragment is shown even when the item is null.
        event.source = "Transaction History"
        CoreConfig.buildAnalyticsCore().trackEvent(event)
        viewModelHandler.showReceiptFragment(item)
    }

    override fun getPickupTimeFormat(dayOfMonth: Int): String {
        // The ordinal suffix is a quoted literal in the pattern. For day 22, 'th' becomes 'nd', so
        // the date shows as the month name, 22nd, then the time. Days 11 to 13 fall to the default
        // and keep 'th'.
        return when (dayOfMonth) {
            1, 21, 31 -> {
                "MMMM d'th' - h:mm a".replace("th", "st")
            }
            2, 22 -> {
                "MMMM d'th' - h:mm a".replace("th", "nd")
            }
            3, 23 -> {
                "MMMM d'th' - h:mm a".replace("th", "rd")
            }
            else -> {
                "MMMM d'th' - h:mm a"
            }
        }
    }

    override fun getPickupTimeFormatASAP(dayOfMonth: Int, context: Context): String {
        // The suffix is chosen as in getPickupTimeFormat, but the pattern ends after the dash with
        // no time part.
        return when (dayOfMonth) {
            1, 21, 31 -> {
                "MMMM d'th' - ".replace("th", "st")
            }
            2, 22 -> {
                "MMMM d'th' - ".replace("th", "nd")
            }
            3, 23 -> {
                "MMMM d'th' - ".replace("th", "rd")
            }
            else -> {
                "MMMM d'th' - "
            }
        }
    }

    /**
     * Synchronized so that concurrent dispose calls do not overlap on the manager.
     */
    @Synchronized
    override fun dispose() {
        disposable?.dispose()
    }

    override fun isDisposed(): Boolean = true

}
