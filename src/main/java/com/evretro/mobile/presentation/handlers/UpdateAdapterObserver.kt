/*
 * Receives the stored pick-up status of each order mode for the pick-up method list: the status of
 * each mode is attached to it, modes the store does not support are left out, and the list goes to
 * the handler's screen. A failed read leaves the list as it was and still notifies the screen.
 */
package com.evretro.mobile.presentation.handlers

import com.evretro.mobile.network.model.OrderModeStatus
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.google.gson.Gson
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class UpdateAdapterObserver(
    private val orderModes: ArrayList<OrderMode>,
    private val eventHandler: PickUpMethodFragmentEventHandler
) : SingleObserver<List<OrderModeStatus>> {

    override fun onSubscribe(d: Disposable) {
        if (eventHandler.isDisposed()) {
            d.dispose()
        }
    }

    override fun onSuccess(orderModeStatuses: List<OrderModeStatus>) {
        val updatedOrderModes = ArrayList<OrderMode>()
        for (orderMode in orderModes) {
            val status = orderModeStatuses.firstOrNull { it.orderMode == orderMode.plainName }
            if (status != null && !status.supported) {
                continue
            }
            if (status != null) {
                orderMode.orderModeStatusString = Gson().toJson(status)
            }
            updatedOrderModes.add(orderMode)
        }
        eventHandler.viewModelHandler?.notifyPickUpMethodAdapter(updatedOrderModes)
    }

    override fun onError(e: Throwable) {
        eventHandler.viewModelHandler?.notifyPickUpMethodAdapter(orderModes)
    }
}
