/*
 * The pick-up method screens and their logic: the handler reads the store's order mode status and
 * hands the updated order modes to the pick-up method list, or the status map to the order status
 * screen.
 */
package com.evretro.mobile.presentation.contracts;

import com.evretro.mobile.network.model.OrderModeStatus;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface PickUpMethodFragmentContract {

    interface ViewModelHandler {
        void notifyPickUpMethodAdapter(List<OrderMode> updateOrderModes);
    }

    interface ViewModelHandlerOrderStatus {
        /**
         * The status of each order mode of the store, keyed by the mode's name.
         */
        void notifyOrderStatus(HashMap<String, OrderModeStatus> orderstatus);
    }

    interface EventHandler {
        void updateAdapter(ArrayList<OrderMode> orderModes);

        void loadLocationStatusForce(ArrayList<OrderMode> orderModes);

        void loadLocationStatusForce(ViewModelHandlerOrderStatus viewModelHandler);
    }
}
