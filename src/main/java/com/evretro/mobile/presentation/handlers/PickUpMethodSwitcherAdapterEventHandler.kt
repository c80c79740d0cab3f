/*
 * Looks up the pickup-mode statuses for a mode name through the offer DAO and shows the first one
 * in the view. The query runs on the IO scheduler and its result is delivered on the Android main
 * thread.
 */
package com.evretro.mobile.presentation.handlers

import com.evretro.mobile.features.pickupdelivery.presentation.pickup.PickUpMethodSwitcherAdapterContract
import com.evretro.mobile.network.model.OrderModeStatus
import com.evretro.mobile.persistence.dao.OfferDao
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PickUpMethodSwitcherAdapterEventHandler(private val viewModelEventHandler: PickUpMethodSwitcherAdapterContract.ViewModelHandler):PickUpMethodSwitcherAdapterContract.EventHandler {

    override fun loadStatus(modeName: String, offerDao: OfferDao) {

            // Single emits once, so the observer gets either onSuccess or onError.
            offerDao.getLocationPickupStatusModes(modeName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<OrderModeStatus>> {
                    override fun onSuccess(orderModeStatuses: List<OrderModeStatus>) {
                        // Only the first status is shown. An empty list leaves the text view as it
                        // was.
                        if (orderModeStatuses.isNotEmpty()) {
                            viewModelEventHandler.setPickUpTextView(orderModeStatuses[0])
                        }

                    }

                    // An error leaves the view unchanged.
                    override fun onError(e: Throwable) {
                    }

                    // The Disposable is not kept, so nothing here cancels the query.
                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }
}
