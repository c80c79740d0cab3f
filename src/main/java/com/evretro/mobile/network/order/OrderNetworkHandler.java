/*
 * Implements OrderNetwork by turning each call into one request object and executing it at once
 * with the caller's listener. Every request except the carry-out time change is built from the
 * session token and device id, read fresh from the NetworkSecurityManager on each call. A token
 * that changes between calls is therefore picked up without rebuilding the handler. The handler
 * keeps no other state, so calls can be made in any order and more than one can be in flight.
 */
package com.evretro.mobile.network.order;

import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.model.order.GooglePayData;
import com.evretro.mobile.model.order.ModifyOrderRequest;
import com.evretro.mobile.network.NetworkRequestCompletionListener;
import com.evretro.mobile.network.order.request.CancelOrderRequest;
import com.evretro.mobile.network.order.request.CheckInOrderRequest;
import com.evretro.mobile.network.order.request.GetTaxAndTotalDeliveryRequest;
import com.evretro.mobile.network.order.request.GetTaxAndTotalRequest;
import com.evretro.mobile.network.order.request.ModifyCarryOutTimeRequest;
import com.evretro.mobile.network.order.request.RecentOrdersRequest;
import com.evretro.mobile.network.order.request.RecentSubmittedOrdersRequest;
import com.evretro.mobile.network.order.request.ScheduleOrderRequest;
import com.evretro.mobile.network.order.request.SubmitOrderRequest;
import com.evretro.mobile.network.security.NetworkSecurityManager;
import com.evretro.mobile.presentation.model.PaymentType;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;

/**
 * Handler class that implements the order network interface
 */
public class OrderNetworkHandler implements OrderNetwork {

    /**
     * The only state the handler keeps; it is read on every call and never replaced after
     * construction.
     */
    private final NetworkSecurityManager mSecurityManager;

    /**
     * Production constructor: creates its own NetworkSecurityManager, so the handler needs no
     * setup before use.
     */
    public OrderNetworkHandler() {
        this.mSecurityManager = new NetworkSecurityManager();
    }

    /**
     * Package-private so code in the same package, such as tests, can pass in its own security
     * manager in place of the default one.
     */
    OrderNetworkHandler(NetworkSecurityManager securityManager) {
        this.mSecurityManager = securityManager;
    }

    @Override
    public void checkInOrder(Order order, NetworkRequestCompletionListener listener) {
        CheckInOrderRequest checkInOrderRequest = new CheckInOrderRequest(mSecurityManager.getSessionToken(), mSecurityManager.getDeviceId(), order);
        checkInOrderRequest.execute(listener);
    }

    @Override
    public void scheduleOrder(ShoppingBag bag, NetworkRequestCompletionListener listener) {
        ScheduleOrderRequest scheduleOrderRequest = new ScheduleOrderRequest(mSecurityManager.getSessionToken(), mSecurityManager.getDeviceId(), bag);
        scheduleOrderRequest.execute(listener);
    }

    /**
     * Unlike the other methods, no session token or device id is read here;
     * ModifyCarryOutTimeRequest is built only from the given ModifyOrderRequest.
     */
    @Override
    public void updateCarryOutTime(ModifyOrderRequest cot, NetworkRequestCompletionListener listener) {
        ModifyCarryOutTimeRequest carryOutTimeRequest = new ModifyCarryOutTimeRequest(cot);
        carryOutTimeRequest.execute(listener);
    }

    @Override
    public void cancelOrder(Order order, NetworkRequestCompletionListener listener) {
        CancelOrderRequest cancelOrderRequest = new CancelOrderRequest(mSecurityManager.getSessionToken(), mSecurityManager.getDeviceId(), order);
        cancelOrderRequest.execute(listener);
    }

    /**
     * The receipt comes from the same "recent" endpoint as the order history;
     * RecentOrdersRequest's order-id constructor puts the id in an "order" object instead of
     * paging fields.
     */
    @Override
    public void getOrderReceipt(long orderId, NetworkRequestCompletionListener listener) {
        RecentOrdersRequest recentOrdersRequest = new RecentOrdersRequest(mSecurityManager.getSessionToken(), mSecurityManager.getDeviceId(), orderId);
        recentOrdersRequest.execute(listener);
    }

    @Override
    public void getTaxAndTotal(ShoppingBag shoppingBag, NetworkRequestCompletionListener listener) {
        GetTaxAndTotalRequest getTaxAndTotalRequest = new GetTaxAndTotalRequest(mSecurityManager.getSessionToken(), mSecurityManager.getDeviceId(), shoppingBag);
        getTaxAndTotalRequest.execute(listener);
    }

    @Override
    public void getTaxAndTotalWithDelivery(ShoppingBag shoppingBag, DeliveryAddress deliveryAddress, NetworkRequestCompletionListener listener) {
        GetTaxAndTotalDeliveryRequest getTaxAndTotalRequest = new GetTaxAndTotalDeliveryRequest(mSecurityManager.getSessionToken(), mSecurityManager.getDeviceId(), shoppingBag, deliveryAddress);
        getTaxAndTotalRequest.execute(listener);
    }

    @Override
    public void submitOrder(ShoppingBag bag, PaymentType paymentType, String passcode, GooglePayData googlePayData, NetworkRequestCompletionListener listener, String checkoutId) {
        SubmitOrderRequest submitOrderRequest = new SubmitOrderRequest(mSecurityManager.getSessionToken(), mSecurityManager.getDeviceId(), bag, paymentType, passcode, googlePayData, checkoutId);
        submitOrderRequest.execute(listener);
    }

    @Override
    public void getRecentSubmittedOrder(long orderId, NetworkRequestCompletionListener listener) {
        RecentSubmittedOrdersRequest recentSubmittedOrdersRequest = new RecentSubmittedOrdersRequest(mSecurityManager.getSessionToken(), mSecurityManager.getDeviceId(), orderId);
        recentSubmittedOrdersRequest.execute(listener);
    }

    /**
     * Fixed paging of limit 1 and offset 0 returns just the newest order, with reward history
     * turned off.
     */
    @Override
    public void getLatestOrder(NetworkRequestCompletionListener listener) {
        RecentOrdersRequest recentOrdersRequest = new RecentOrdersRequest(mSecurityManager.getSessionToken(), mSecurityManager.getDeviceId(), 1, 0, false);
        recentOrdersRequest.execute(listener);
    }

    /**
     * The arguments are reordered to match the RecentOrdersRequest constructor, which takes limit
     * and offset before the rewards flag.
     */
    @Override
    public void getLatestOrderMobile(NetworkRequestCompletionListener listener, boolean rewardsEnabled, int limit, int offset) {
        RecentOrdersRequest recentOrdersRequest = new RecentOrdersRequest(mSecurityManager.getSessionToken(), mSecurityManager.getDeviceId(), limit, offset, rewardsEnabled);
        recentOrdersRequest.execute(listener);
    }
}
