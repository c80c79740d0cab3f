/*
 * Declares both sides of order submission. EventHandler takes the user's submit, delivery-info,
 * CVV-check and current-user requests. ViewModelHandler receives the outcomes to show: order
 * status after success, service failure messages, a missed-breakfast notice, a CVV prompt, and the
 * submit loading state.
 */
package com.evretro.mobile.presentation.contracts;

import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.model.bag.DeliveryDetails;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;

public interface SubmitOrderContract {
    interface EventHandler extends BaseContract.EventHandler {
        void submitOrder(ShoppingBag shoppingBag, String storeId, DeliveryDetails deliveryDetails, String activeUpSell);

        void submitDeliveryOrderInfo(long orderId, DeliveryDetails deliveryDetails);

        void verifyCvvComplete(ShoppingBag shoppingBag, DeliveryDetails deliveryDetails);

        User retrieveCurrentUser();
    }

    /**
     * The Void type argument means this handler carries no data payload through the base
     * contract's generic type.
     */
    interface ViewModelHandler extends BaseContract.ViewModelHandler<Void> {
        void previousOrderSubmitted(String message);

        void onBreakfastMissedEvent(String breakfastMessage, String itemsMessage);

        void successShowOrderStatus(Order order, DeliveryDetails deliveryDetails);

        void sucessDeliveryOrderInfo();

        void failureShowServiceMessage(String message);

        void verifyCvv();

        void showSubmitOrderLoading();

        void hideSubmitOrderLoading();
    }

    /**
     * The presenter form of the same submission: it is started with its View and stopped when the
     * View goes away.
     */
    interface Presenter {
        User retrieveCurrentUser();

        void submitOrder(ShoppingBag shoppingBag, String orderMode, DeliveryDetails deliveryDetails);

        void verifyCvvComplete(ShoppingBag shoppingBag, DeliveryDetails deliveryDetails);

        void start(View view);

        void stop();
    }

    interface View {
        void previousOrderSubmitted(String message);

        void successShowOrderStatus(Order order, DeliveryDetails deliveryDetails);

        void failureShowServiceMessage(String message);

        void verifyCvv();

        void showSubmitOrderLoading();

        void hideSubmitOrderLoading();
    }
}
