/*
 * Reads the stored pick-up status of one order mode (saved from the store's status) from the
 * database on the IO scheduler and gives the first one to the row on the main thread. No stored
 * status, or a failed read, leaves the row as it is.
 */
package com.evretro.mobile.presentation.handlers

import com.evretro.mobile.network.model.OrderModeStatus
import com.evretro.mobile.persistence.EvretroDatabase
import com.evretro.mobile.presentation.contracts.PickUpMethodAdapterContract
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PickUpMethodAdapterEventHandler(private val viewModelHandler: PickUpMethodAdapterContract.ViewModelHandler) :
    PickUpMethodAdapterContract.EventHandler {

    override fun getStatus(modeName: String) {
        EvretroDatabase.getInstance()
            .offerDao()
            .getLocationPickupStatusModes(modeName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<OrderModeStatus>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(orderModeStatuses: List<OrderModeStatus>) {
                    orderModeStatuses.firstOrNull()?.let { viewModelHandler.setPickUpTextView(it) }
                }

                override fun onError(e: Throwable) {}
            })
    }
}
