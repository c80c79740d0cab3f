/*
 * The order status screen and its logic. The screen shows the placed order (getData) and, when
 * the customer changes the order, the handler takes the order back from the server and the screen
 * opens the bag again, or shows the error.
 */
package com.evretro.mobile.presentation.contracts;

import android.app.Activity;

import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;

public interface OrderStatusContract {

    interface ViewModelHandler extends ServicesContract.ViewModelHandler<Order> {
        void showModifyOrderConfirmation();

        void showErrorMessage(String message, boolean exitActivity);

        void navigateToShoppingBag();

        void navigateToHome();

        Activity getActivity();
    }

    interface EventHandler extends BaseContract.EventHandler {
        /**
         * Takes the order back from the server so its bag can be changed; a non-null order mode
         * becomes the bag's new mode.
         */
        void confirmModifyOrder(Order order, OrderMode orderMode);
    }
}
