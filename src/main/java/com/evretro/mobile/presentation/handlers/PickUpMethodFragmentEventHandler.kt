/*
 * Backs the pick-up method screen by refreshing the status of the store in the shopping bag and
 * feeding it to the view model. Status is fetched by site id and saved on the customer core. Then
 * either the order-mode adapter is refreshed through a database read, or the returned order modes
 * go to an order-status callback. Subscriptions from these calls are not kept.
 */
package com.evretro.mobile.presentation.handlers

import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.network.model.EvretroLocationStatusData
import com.evretro.mobile.persistence.EvretroDatabase
import com.evretro.mobile.presentation.contracts.PickUpMethodFragmentContract
import com.evretro.mobile.presentation.model.ordermode.OrderMode

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PickUpMethodFragmentEventHandler(val viewModelHandler: PickUpMethodFragmentContract.ViewModelHandler?) :
    PickUpMethodFragmentContract.EventHandler,
    Disposable {
    private var orderCore: OrderCore? = null
    private var shoppingBagCore: ShoppingBagCore? = null
    private var disposed = false


    /**
     * Reports disposed once dispose has been called.
     */
    override fun isDisposed(): Boolean {
        return disposed
    }

    override fun dispose() {
        disposed = true
        orderCore = null
        shoppingBagCore = null
    }

    override fun updateAdapter(orderModes: ArrayList<OrderMode>) {

        // Reads stored pickup status modes on the io scheduler and delivers them on the main
        // thread to UpdateAdapterObserver, which receives the list to update and this handler.
        EvretroDatabase.getInstance()
            .offerDao()
            .locationPickupStatusModes
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UpdateAdapterObserver(orderModes, this))

    }

    override fun loadLocationStatusForce(orderModes: ArrayList<OrderMode>) {


        //get Location ID
        val location_id = CoreConfig.shoppingBagCoreInstance()
            .location
            ?.id

        // Without a location in the bag there is nothing to query, so the call returns without
        // notifying the view.
        if (location_id == null) {
            return
        }
        CoreConfig.buildLocationCore().loadLocationStatusBySiteId(location_id, object : CoreBaseDisposableResponseListener<EvretroLocationStatusData?> {
            override fun onSubscribe(d: Disposable) {}
            override fun onCompletionSuccess(response: EvretroLocationStatusData?) {
                // Status is saved and the adapter refreshed only while the bag has an order mode;
                // otherwise the response is dropped. notifyPickUpMethodAdapter runs at once,
                // before the asynchronous database read started by updateAdapter delivers.
                if (CoreConfig.shoppingBagCoreInstance().orderMode != null) {
                    CoreConfig.customerCoreInstance().saveCurrentLocationStatusData(response)
                    updateAdapter(orderModes)
                    viewModelHandler?.notifyPickUpMethodAdapter(orderModes)
                }
            }

            // Failures are ignored, leaving the adapter as it was.
            override fun onCompletionFailure(failureMessage: String?) {}
        })
    }

    /**
     * The parameter shadows the constructor's viewModelHandler, so results go only to the callback
     * passed here.
     */
    override fun loadLocationStatusForce(viewModelHandler: PickUpMethodFragmentContract.ViewModelHandlerOrderStatus) {
        val locationId : String? = CoreConfig.shoppingBagCoreInstance().location?.id

        if (locationId == null) {
            return
        }
        CoreConfig.buildLocationCore()
            .loadLocationStatusBySiteId(
                locationId,
                object : CoreBaseDisposableResponseListener<EvretroLocationStatusData?> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onCompletionSuccess(response: EvretroLocationStatusData?) {
                        // Unlike the other overload, status is saved whatever the bag's order
                        // mode. The callback is skipped when the response or its order modes are
                        // null.
                        CoreConfig.customerCoreInstance().saveCurrentLocationStatusData(response)
                        response?.orderModes?.let { viewModelHandler.notifyOrderStatus(it) }
                    }

                    override fun onCompletionFailure(failureMessage: String?) {}
                })
    }
}
