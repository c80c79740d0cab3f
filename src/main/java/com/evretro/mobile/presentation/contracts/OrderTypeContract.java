/*
 * The order type choice (breakfast now or lunch ordered ahead). The screen hands the binding the
 * breakfast end times (getData) and goes on to the chosen order.
 */
package com.evretro.mobile.presentation.contracts;

import com.evretro.mobile.presentation.model.OrderTypeDataModel;

public interface OrderTypeContract {

    interface ViewModelHandler extends BaseContract.ViewModelHandler<OrderTypeDataModel> {
        void navigateToOrderBreakfast();

        void navigateToPreOrderLunch();
    }

    interface EventHandler extends BaseContract.EventHandler {
    }
}
