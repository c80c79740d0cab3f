/*
 * The wrong-location dialog and its logic: move the order to the store the customer is at, keep
 * the bag there, or start a new order there. The dialog shows progress and missing items and
 * navigates; the handler talks to the cores.
 */
package com.evretro.mobile.presentation.contracts;

import android.app.Activity;
import android.content.Intent;

import com.evretro.mobile.component.geofence.GeoFenceModel;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService;

public interface WrongLocationCheckinContract {

    interface ViewModelHandler extends BaseContract.ViewModelHandler<Object> {
        void showMovingOrderAnimation(boolean isShow);

        void onAllItemsMissing();

        void onMissingItems(String missingItemList);

        void removeObservers(OrderCore orderCore);

        void navigateToShoppingBag();

        void navigateToStartOrder();

        /**
         * The dialog's host; a fragment's own getActivity answers it.
         */
        Activity getActivity();

        /**
         * Starts the order fulfillment service, as the order screens do after an order changes.
         */
        default void startFulfillmentService() {
            Activity activity = getActivity();
            if (activity != null) {
                activity.startService(new Intent(activity, OrderFulfillmentManagerService.class));
            }
        }
    }

    interface EventHandler {
        void useThisLocation(GeoFenceModel geoFenceModel, Order selectedOrder);

        void stayAndViewBag(Order selectedOrder, EvretroLocation evretroLocation);

        void startNewOrder(Order selectedOrder, EvretroLocation evretroLocation);
    }
}
