/*
 * A row of the pick-up method list: the handler reads the stored status of the row's order mode
 * and the row shows it (open, closed, opening soon, closing soon).
 */
package com.evretro.mobile.presentation.contracts;

import com.evretro.mobile.network.model.OrderModeStatus;

public interface PickUpMethodAdapterContract {

    interface ViewModelHandler {
        void setPickUpTextView(OrderModeStatus orderModeStatus);
    }

    interface EventHandler {
        void getStatus(String modeName);
    }
}
