/*
 * Decides what a geofence hit means for the order waiting for check-in (the first submitted
 * order). At the order's own restaurant the geofence turns positive and the check-in notification
 * is shown. At another restaurant that restaurant is loaded: without mobile ordering, or closed
 * while the order's restaurant is open, or both closed, or simply elsewhere, the matching
 * notification is shown and the registered provider hears of it.
 */
package com.evretro.mobile.component.geofence

import android.content.Context
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.core.util.NotificationUtil
import com.evretro.mobile.presentation.model.EvretroLocation
import io.reactivex.disposables.Disposable

class GeoFenceController(private val geofenceProvider: GeofenceProviderCore?) {

    fun handleGeoFenceEvent(context: Context, model: GeoFenceModel) {
        val order = CoreConfig.buildOrderCore().submittedOrders.firstOrNull() ?: return
        val orderLocation = order.location
        model.orderLocation = orderLocation

        if (orderLocation != null && orderLocation.id == model.id) {
            GeofenceManager.getInstance()?.setPositiveGeoFence()
            NotificationUtil.showCorrectLocationNotification(context, order, model)
            geofenceProvider?.onCorrectLocationEvent(model)
            return
        }

        CoreConfig.buildLocationCore().loadEvretroLocationBySiteId(model.id,
            object : CoreBaseDisposableResponseListener<EvretroLocation> {
                override fun onCompletionSuccess(response: EvretroLocation?) {
                    model.wrongLocation = response
                    val wrongClosed = response == null || response.isDiningRoomClosed
                    val orderClosed = orderLocation == null || orderLocation.isDiningRoomClosed
                    when {
                        response != null && !response.hasMobileOrder -> {
                            model.isHaveNotMobileOrder = true
                            NotificationUtil.showDoesNotHaveMobileOrderNotification(context, order, model)
                            geofenceProvider?.onWrongLocationEvent(model)
                        }
                        wrongClosed && orderClosed -> {
                            model.isAllLocationClosed = true
                            NotificationUtil.showAllLocationClosedNotification(context, order, model)
                            geofenceProvider?.onAllLocationClosedEvent(model)
                        }
                        wrongClosed -> {
                            model.isWrongLocationClosedAndOriginalOpen = true
                            NotificationUtil.showWrongLocationDiningRoomClosedNotification(context, order, model)
                            geofenceProvider?.onWrongLocationEvent(model)
                        }
                        else -> {
                            NotificationUtil.showWrongLocationNotification(context, order, model)
                            geofenceProvider?.onWrongLocationEvent(model)
                        }
                    }
                }

                override fun onCompletionFailure(failureMessage: String?) {
                    EvretroLog.LogError("GeoFenceController - site ${model.id}: $failureMessage")
                }

                override fun onSubscribe(d: Disposable) {
                    EvretroLog.Log("GeoFenceController - loading site ${model.id}")
                }
            })
    }
}
