/*
 * Builds the list of order modes shown in the pick-up method switcher and hands it to the view
 * model handler through notifyPickUpMethodAdapter. updateAdapter uses the pickup status cached in
 * the local database: it drops modes the location marks unsupported and attaches the status of the
 * rest as JSON. loadLocationStatusForce asks the location core for fresh status by site id and
 * sets each mode's status from the returned map. The Disposable side reports disposed once
 * dispose has been called, which also drops the two core references.
 */
package com.evretro.mobile.presentation.handlers

import com.google.gson.Gson
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.PickUpMethodSwitcherFragmentContract
import com.evretro.mobile.network.model.OrderModeStatus
import com.evretro.mobile.network.model.EvretroLocationStatusData
import com.evretro.mobile.persistence.EvretroDatabase
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class PickUpMethodSwitcherFragmentEventHandler constructor(
    val viewModelHandler: PickUpMethodSwitcherFragmentContract.ViewModelHandler?
) : PickUpMethodSwitcherFragmentContract.EventHandler, Disposable {
    private var shoppingBagCore: ShoppingBagCore? = null
    private var orderCore: OrderCore? = null
    private var disposed = false


    /**
     * Never throws to the caller. A failed database read falls back to the unfiltered list, so the
     * adapter is always notified with some list.
     */
    override fun updateAdapter(orderModes: List<OrderMode>) {

        val observer: SingleObserver<List<OrderModeStatus>> = object : SingleObserver<List<OrderModeStatus>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onSuccess(orderModeStatuses: List<OrderModeStatus>) {

                        // Works on a copy, so the caller's list keeps its entries. The OrderMode
                        // objects are shared, though, so the status strings written below also
                        // show up in the caller's list.
                        val orderModesList = ArrayList<OrderMode>()
                        orderModesList.addAll(orderModes)
                        val iterator: MutableListIterator<OrderMode> = orderModesList.listIterator()
                    while (iterator.hasNext()) {
                        val next: OrderMode = iterator.next()
                        for (orderModeStatus in orderModeStatuses) {
                            // Modes the location doesn't support are dropped; supported ones get their status attached
                            if ((orderModeStatus.orderMode == next.plainName) && !orderModeStatus.supported) {
                                // Removing through the iterator lets the loop drop entries while
                                // walking the copy. For example, with modes [A, B] and statuses {A
                                // unsupported, B supported}, the result is [B] with B's status
                                // serialised.
                                iterator.remove()
                            } else if (orderModeStatus.orderMode == next.plainName) {
                                next.orderModeStatusString = Gson().toJson(orderModeStatus)
                            }
                        }
                    }
                    viewModelHandler?.notifyPickUpMethodAdapter(orderModesList)
                }

                    override fun onError(e: Throwable) {
                        // Falls back to the original list, so every mode stays visible when the
                        // cached status can't be read.
                        viewModelHandler?.notifyPickUpMethodAdapter(orderModes)
                    }

                }

        // The query runs on the IO scheduler and the observer runs on the main thread, so
        // notifying the adapter touches the UI from the main thread.
        EvretroDatabase.getInstance().offerDao().locationPickupStatusModes
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Does nothing without a location id. Failures are ignored, so the adapter keeps whatever it
     * last showed.
     */
    override fun loadLocationStatusForce(location: EvretroLocation, orderModes: List<OrderMode>) {
        location.id?.let {
            CoreConfig.buildLocationCore().loadLocationStatusBySiteId(it, object : CoreBaseDisposableResponseListener<EvretroLocationStatusData?> {
                override fun onSubscribe(d: Disposable) {
                }
                override fun onCompletionSuccess(response: EvretroLocationStatusData?) {
                    response?.let {
                        it.orderModes?.let { statusMap ->
                            val testList = orderModes.map { orderMode ->
                                orderMode.apply {
                                    // Status keys are the mode names without spaces, in lower case
                                    statusMap[this.name?.replace(" ", "")?.lowercase()]?.let { status ->
                                        orderModeStatus = status
                                    }
                                }
                            }
                            // The status is saved and the adapter is notified only when the
                            // shopping bag already has an order mode. Otherwise the modes are
                            // still updated in place but nothing is pushed.
                            if (CoreConfig.shoppingBagCoreInstance().orderMode != null) {
                                CoreConfig.customerCoreInstance().saveCurrentLocationStatusData(it)
                                viewModelHandler?.notifyPickUpMethodAdapter(testList.toMutableList())
                            }
                        }
                    }

                }

                override fun onCompletionFailure(failureMessage: String?) {

                }

            })
        }
    }

    /**
     * Reports disposed once dispose has been called.
     */
    override fun isDisposed(): Boolean = disposed

    override fun dispose() {
        disposed = true
        orderCore = null
        shoppingBagCore = null
    }

}
