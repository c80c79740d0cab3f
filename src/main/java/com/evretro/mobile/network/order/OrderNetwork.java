/*
 * Declares the asynchronous order operations the app performs against DSC: check-in, scheduling,
 * carry-out time changes, cancellation, receipts, tax and total quotes, submission and
 * recent-order lookups. No method returns a value; every result, success or failure, is delivered
 * only through the NetworkRequestCompletionListener passed with the call. OrderNetworkHandler
 * implements each method by building one request object and executing it with that listener. A
 * typical checkout quotes the bag with getTaxAndTotal or getTaxAndTotalWithDelivery and then calls
 * submitOrder, whose request body carries the bag's order id.
 */
package com.evretro.mobile.network.order;

import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.model.order.GooglePayData;
import com.evretro.mobile.model.order.ModifyOrderRequest;
import com.evretro.mobile.network.NetworkRequestCompletionListener;
import com.evretro.mobile.network.model.RewardHistoryResponse;
import com.evretro.mobile.presentation.model.PaymentType;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;

/**
 * Interface that defines the behavior of the Order Network Handler
 */
public interface OrderNetwork {

    /**
     * Checks in an order with DSC
     * @param order - The order to checkin
     * @param listener - The listener that will be notified when the request is completed
     */
    void checkInOrder(Order order, NetworkRequestCompletionListener listener);

    /**
     * Schedules an order with DSC
     * @param bag - The bag to schedule the order from
     * @param listener - The listener that will be notified when the request is competed
     */
    void scheduleOrder(ShoppingBag bag, NetworkRequestCompletionListener listener);

    /**
     * Modifies the carry-out time of an order with DSC
     * @param cot - The network object containing the order id and updated carry-out time
     * @param listener - The listener that will be notified when the request is complete
     */
    void updateCarryOutTime(ModifyOrderRequest cot, NetworkRequestCompletionListener listener);

    /**
     * Cancels an order with DSC
     * @param order - The order to cancel
     * @param listener - The listener that will be notified when the request is completed
     */
    void cancelOrder(Order order, NetworkRequestCompletionListener listener);

    /**
     * Requests the receipt of an order through DSC
     * @param orderId - The id of the order whose receipt is requested
     * @param listener - the listener that will be notified when the request is complete
     */
    void getOrderReceipt(long orderId, NetworkRequestCompletionListener<RewardHistoryResponse> listener);

    /**
     * Requests the tax and total for the given ShoppingBag from DSC
     * @param shoppingBag - The shopping bag items and upgrades
     * @param listener - The listener that will be notified when the request is complete
     */
    void getTaxAndTotal(ShoppingBag shoppingBag, NetworkRequestCompletionListener listener);

    /**
     * Requests the tax and total with the delivery address for the given ShoppingBag from DSC
     * @param shoppingBag - The shopping bag items and upgrades
     * @param deliveryAddress - A valid delivery address associated with the order
     * @param listener - The listener that will be notified when the request is complete
     */
    void getTaxAndTotalWithDelivery(ShoppingBag shoppingBag, DeliveryAddress deliveryAddress, NetworkRequestCompletionListener listener);

    /**
     * Submits the order
     * @param bag - The shopping bag items and upgrades
     * @param paymentType - The payment type of the order
     * @param passcode - The passcode
     * @param googlePayData - The data required in order to make a Google Pay transaction
     * @param listener - The listener that will be notified when the request is complete
     * @param checkoutId - The checkout id sent with the payment, if any
     */
    void submitOrder(ShoppingBag bag, PaymentType paymentType, String passcode, GooglePayData googlePayData, NetworkRequestCompletionListener listener, String checkoutId);

    /**
     * Fetches a recently submitted order for the associated account through DSC
     * @param orderId - The id of the order to request
     * @param listener - The listener that will be notified when the request is complete
     */
    void getRecentSubmittedOrder(long orderId, NetworkRequestCompletionListener<RewardHistoryResponse> listener);

    /**
     * Gets the latest order through DSC
     * @param listener - The listener that will be notified when the request is complete
     */
    void getLatestOrder(NetworkRequestCompletionListener<RewardHistoryResponse> listener);

    /**
     * Pages through the account's recent orders: limit caps how many come back, offset says how
     * many to skip, and rewardsEnabled asks for reward history with them. getLatestOrder is the
     * same lookup with limit 1, offset 0 and reward history off. Note the listener comes first
     * here, unlike the other methods, where it is the last or second-to-last argument.
     */
    void getLatestOrderMobile(NetworkRequestCompletionListener<RewardHistoryResponse> listener, boolean rewardsEnabled, int limit, int offset);
}
