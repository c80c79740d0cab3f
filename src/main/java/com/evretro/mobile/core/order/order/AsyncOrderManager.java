/*
 * Runs each OrderManager operation on a worker thread and returns listener callbacks through
 * UIThreadManager. Every override queues a lambda on the CoreExecutor held in THREAD_EXECUTOR; the
 * lambda wraps the caller's listener and then calls the matching superclass method, so the work of
 * OrderManager happens off the calling thread. The private wrappers take the common callbacks from
 * CoreBaseResponseListenerWrapper and add one UIThreadManager runner per extra callback, each
 * keeping its arguments in fields and doing nothing when the listener is null. Observers live in
 * the inherited sObservers collection as OrderObserverWrapper objects, so they must be added and
 * removed through this class.
 */
package com.evretro.mobile.core.order.order;

import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.CoreBaseResponselessListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.concurrent.CoreBaseResponseListenerWrapper;
import com.evretro.mobile.core.concurrent.CoreBaseResponselessListenerWrapper;
import com.evretro.mobile.core.concurrent.CoreExecutor;
import com.evretro.mobile.core.concurrent.UIThreadManager;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.model.order.GooglePayData;
import com.evretro.mobile.model.order.ModifyOrderRequest;
import com.evretro.mobile.model.responses.CheckInResponse;
import com.evretro.mobile.network.model.RewardHistoryResponse;
import com.evretro.mobile.network.model.ServiceOrder;
import com.evretro.mobile.network.order.OrderNetwork;
import com.evretro.mobile.persistence.manager.menu.ShoppingBagPersistence;
import com.evretro.mobile.persistence.manager.order.OrderPersistence;
import com.evretro.mobile.presentation.model.OrderStatus;
import com.evretro.mobile.presentation.model.RecentOrder;
import com.evretro.mobile.presentation.model.bag.DeliveryDetails;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;

import java.util.ArrayList;

import java9.util.stream.StreamSupport;

/**
 * The concrete implementation for multithreaded OrderManager access.
 *
 * Upon instantiation a {@link CoreExecutor} instance is retrieved; every method called
 * is invoked on a worker thread and the listener callbacks are delivered through
 * {@link UIThreadManager}.
 *
 */
public class AsyncOrderManager extends OrderManager {

    /**
     * Taken from CoreExecutor.getInstance() when the manager is built. Each overridden operation
     * only queues work on it and returns at once, so callers get results only through the
     * listener, and the work may start after the method has returned.
     */
    private final CoreExecutor THREAD_EXECUTOR = CoreExecutor.getInstance();

    /**
     * Constructor for the AsyncOrderManager.
     *
     * @param networkAdapter - the network-layer entrance
     * @param orderPersistence - the order persistence layer entrance
     * @param shoppingBagPersistence - the shopping bag persistence layer entrance
     * @param analyticsCore - the analytics layer
     */
    public AsyncOrderManager(OrderNetwork networkAdapter,
                             OrderPersistence orderPersistence,
                             ShoppingBagPersistence shoppingBagPersistence,
                             AnalyticsCore analyticsCore) {

        super(networkAdapter, orderPersistence, shoppingBagPersistence, analyticsCore);
    }

    @Override
    public void checkInOrder(final Order orderToCheckIn,
                             final OrderCheckInResponseListener<Order> responseListener){
        THREAD_EXECUTOR.execute(() -> {
            // The wrapper is made inside the task, on the worker thread, and covers the three
            // check-in callbacks as well as the common ones, so the caller's listener is reached
            // through UIThreadManager rather than directly from the worker.
            OrderCheckInResponseListener<Order> decoratedListener = new OrderCheckInResponseListenerWrapper(responseListener);
            // The qualified AsyncOrderManager.super call is needed inside the lambda: an
            // unqualified checkInOrder would dispatch back to this override and queue the same
            // task again without end. Every operation below relies on the same form.
            AsyncOrderManager.super.checkInOrder(orderToCheckIn, decoratedListener);
        });

    }

    @Override
    public void scheduleOrder(final ShoppingBag scheduledShoppingBag,
                              final CoreBaseResponseListener<CheckInResponse> responseListener) {
        THREAD_EXECUTOR.execute(() -> {
            AsyncOrderManager.super.scheduleOrder(scheduledShoppingBag, new CoreBaseResponseListenerWrapper<>(responseListener));
        });
    }

    @Override
    public void cancelOrder(final Order order,
                            final CoreBaseResponseListener<Long> networkResponseListener){
        THREAD_EXECUTOR.execute(() -> {
            // A plain CoreBaseResponseListener has no extra callbacks to re-post, so the generic
            // CoreBaseResponseListenerWrapper is enough; the diamond takes Long from the
            // listener's type.
            AsyncOrderManager.super.cancelOrder(order, new CoreBaseResponseListenerWrapper<>(networkResponseListener));
        });
    }

    @Override
    public void cancelOrderForModify(final Order order,
                                     final CoreBaseResponselessListener networkResponseListener){
        THREAD_EXECUTOR.execute(() -> {
            // CoreBaseResponselessListener is a separate listener type, so it is wrapped with
            // CoreBaseResponselessListenerWrapper rather than the generic response wrapper.
            AsyncOrderManager.super.cancelOrderForModify(order, new CoreBaseResponselessListenerWrapper((networkResponseListener)));
        });

    }

    @Override
    public void getTaxAndTotal(final ShoppingBag bag,
                               final DeliveryAddress deliveryAddress,
                               final GetTaxAndTotalResponseListener<ServiceOrder> responseListener){
        THREAD_EXECUTOR.execute(() -> {
            // The tax and total wrapper adds runners for the offer, order limit, invalid item,
            // breakfast and lunch mix, and non-breakfast switch callbacks, each of which hands
            // back the ServiceOrder and a message.
            GetTaxAndTotalResponseListener<ServiceOrder> decoratedListener = new GetTaxAndTotalResponseListenerWrapper((responseListener));
            AsyncOrderManager.super.getTaxAndTotal(bag, deliveryAddress, decoratedListener);
        });

    }

    @Override
    public void submitOrder(final ShoppingBag shoppingBag,
                            final String paymentToken,
                            final DeliveryDetails orderData,
                            final GooglePayData googlePayData,
                            final SubmitOrderResponseListener<Order> submitOrderListener,
                            String runwayId){
        THREAD_EXECUTOR.execute(() -> {
            // The submit wrapper re-posts the previous order, CVV check and missed breakfast
            // callbacks, none of which carry an Order, alongside the common ones.
            SubmitOrderResponseListener<Order> decoratedListener = new SubmitOrderResponseListenerWrapper(submitOrderListener);
            // runwayId is not declared final, but the lambda captures it, so it must stay
            // effectively final: assigning to it anywhere in this method would stop the code
            // compiling. The other arguments reach the superclass unchanged.
            AsyncOrderManager.super.submitOrder(shoppingBag, paymentToken, orderData, googlePayData, decoratedListener, runwayId);
        });
    }

    @Override
    public void getRecentSubmittedOrder(final ShoppingBag bag,
                                        final DeliveryDetails details,
                                        final CoreBaseResponseListener<Order> responseListener){
        THREAD_EXECUTOR.execute(() -> {
            AsyncOrderManager.super.getRecentSubmittedOrder(bag, details, new CoreBaseResponseListenerWrapper<>(responseListener));
        });
    }

    @Override
    public void updateCarryOutTime(final ShoppingBag bag,
                                   final CoreBaseResponseListener<CheckInResponse> responseListener){
        THREAD_EXECUTOR.execute(() -> {
            AsyncOrderManager.super.updateCarryOutTime(bag, new CoreBaseResponseListenerWrapper<>(responseListener));
        });
    }

    @Override
    public void modifyCarryOutTime(final ModifyOrderRequest orderRequest,
                                   final CoreBaseResponseListener<ModifyOrderRequest> responseListener){
        THREAD_EXECUTOR.execute(() -> {
            AsyncOrderManager.super.modifyCarryOutTime(orderRequest, new CoreBaseResponseListenerWrapper<>(responseListener));
        });
    }

    @Override
    public void getLatestOrder(final CoreBaseResponseListener<RecentOrder> responseListener){
        THREAD_EXECUTOR.execute(() -> {
            AsyncOrderManager.super.getLatestOrder(new CoreBaseResponseListenerWrapper<>(responseListener));
        });
    }

    @Override
    public void getLatestOrderMobile(final CoreBaseResponseListener<RewardHistoryResponse> responseListener,
                                     final boolean fetchedForRewardHistory,
                                     final int pageSize,
                                     final int pageNumber){
        THREAD_EXECUTOR.execute(() -> {
            // The flag and the page size and number are captured as they were at call time and
            // passed on unchanged; no range check is made here.
            AsyncOrderManager.super.getLatestOrderMobile(new CoreBaseResponseListenerWrapper<>(responseListener),fetchedForRewardHistory,pageSize,pageNumber);
        });
    }

    @Override
    public void getOrderReceipt(final long orderId,
                                final CoreBaseResponseListener<RecentOrder> submittedOrderListener){
        THREAD_EXECUTOR.execute(() -> {
            // orderId is a primitive long, so its value is copied into the lambda when the task is
            // queued.
            AsyncOrderManager.super.getOrderReceipt(orderId, new CoreBaseResponseListenerWrapper<>(submittedOrderListener));
        });
    }

    @Override
    public void updateOrderStatus(final Order order,
                                  final OrderStatus orderStatus,
                                  final CoreBaseResponselessListener responseListener) {
        THREAD_EXECUTOR.execute(() -> {
            AsyncOrderManager.super.updateOrderStatus(order, orderStatus,  new CoreBaseResponselessListenerWrapper(responseListener));
        });
    }

    @Override
    public void addOrderObserver(OrderObserver listener){
        // The listener is stored wrapped, so status changes reach it through UIThreadManager.
        // Because the collection holds the wrapper and not the listener, removing the listener
        // itself from sObservers would find nothing; removeOrderObserver must be used. Adding the
        // same listener twice stores two wrappers.
        sObservers.add(new OrderObserverWrapper(listener));
    }

    @Override
    public void removeOrderObserver(OrderObserver listener){
        // Walks a copy of sObservers, so removing entries from the real collection does not
        // disturb the walk. Only OrderObserverWrapper entries are examined, and a match is by
        // identity of the wrapped listener. Every wrapper around that exact object is removed: a
        // listener added twice gives two removals. Entries of other types are left in place, and a
        // listener that was never added leaves the collection unchanged.
        StreamSupport.stream(new ArrayList<>(sObservers))
                .filter(o -> o instanceof OrderObserverWrapper)
                .map(o -> (OrderObserverWrapper)o)
                .filter(c -> c.mListener == listener)
                .forEach(i -> sObservers.remove(i));
    }

    /**
     * Wrapper class that delivers the listener callbacks through
     * {@link UIThreadManager}
     */
    private static class OrderCheckInResponseListenerWrapper extends CoreBaseResponseListenerWrapper<Order> implements OrderCheckInResponseListener<Order> {
        /**
         * Kept beside the reference given to the base wrapper so the runners can call the check-in
         * callbacks through this typed field. It may be null, and every runner checks it and then
         * does nothing.
         */
        private final OrderCheckInResponseListener mListener;

        OrderCheckInResponseListenerWrapper(OrderCheckInResponseListener<Order> listener) {
            super(listener);
            this.mListener = listener;
        }

        @Override
        public void onCompletionFailure(Order order, String message) {
            // Each callback builds a fresh runner and calls execute(). The runner copies the order
            // and message into final fields, so the listener later sees exactly the values passed
            // here, even when several callbacks are queued.
            new OrderCheckInResponseListenerWrapper.CompletionFailureRunner(order, message).execute();
        }

        /**
         * A non-static inner class, so task() can read mListener from the enclosing wrapper.
         * task() only builds the Runnable that UIThreadManager runs, so the null check happens
         * when that Runnable runs, not when the runner is created.
         */
        private class CompletionFailureRunner extends UIThreadManager{

            private final Order mOrder;
            private final String mFailureMessage;

            CompletionFailureRunner(Order order, String failureMessage){
                this.mOrder = order;
                this.mFailureMessage = failureMessage;
            }

            @Override
            protected Runnable task() {
                return new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onCompletionFailure(mOrder, mFailureMessage);
                        }
                    }
                };
            }
        }

        /**
         * Forwards the order, header and message in the order they were received; the dine-in and
         * early lunch runners below follow the same pattern.
         */
        private class BreakFastExpiredEventRunner extends UIThreadManager{

            private final String header;
            private final String message;
            private final Order order;

            BreakFastExpiredEventRunner(Order order, String header, String message){
                this.header = header;
                this.message = message;
                this.order=order;
            }

            @Override
            protected Runnable task() {
                return new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onBreakFastExpiredEvent(order, header,message);
                        }
                    }
                };
            }
        }
        private class BreakFastDineInNotAvailableEventRunner extends UIThreadManager{

            private final String header;
            private final String message;
            private final Order order;

            BreakFastDineInNotAvailableEventRunner(Order order, String header, String message){
                this.header = header;
                this.message = message;
                this.order=order;
            }

            @Override
            protected Runnable task() {
                return new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onBreakFastDineInNotAvailable(order, header,message);
                        }
                    }
                };
            }
        }
        private class EarlyLunchCheckInEventRunner extends UIThreadManager{

            private final String message;
            private final Order order;

            EarlyLunchCheckInEventRunner(Order order, String  message){
                this.message = message;
                this.order=order;
            }

            @Override
            protected Runnable task() {
                return new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onEarlyLunchCheckIn(order, message);
                        }
                    }
                };
            }
        }
        /**
         * These three overrides pair each check-in callback with its runner, passing the arguments
         * through unchanged.
         */
        @Override
        public void onBreakFastExpiredEvent(Order order, String header, String message) {
            new OrderCheckInResponseListenerWrapper.BreakFastExpiredEventRunner(order,header,message).execute();
        }

        @Override
        public void onBreakFastDineInNotAvailable(Order order, String header, String message) {
            new OrderCheckInResponseListenerWrapper.BreakFastDineInNotAvailableEventRunner(order,header,message).execute();


        }

        @Override
        public void onEarlyLunchCheckIn(Order order, String message){
            new OrderCheckInResponseListenerWrapper.EarlyLunchCheckInEventRunner(order, message).execute();

        }

    }

    /**
     * Same pattern as the check-in wrapper, for GetTaxAndTotalResponseListener: the five
     * bag-validation callbacks each get their own runner, and the common callbacks go through
     * CoreBaseResponseListenerWrapper.
     */
    private static class GetTaxAndTotalResponseListenerWrapper extends CoreBaseResponseListenerWrapper<ServiceOrder> implements GetTaxAndTotalResponseListener<ServiceOrder> {
        /**
         * May be null; all five runners check it at run time and skip the call.
         */
        private final GetTaxAndTotalResponseListener mListener;

        GetTaxAndTotalResponseListenerWrapper(GetTaxAndTotalResponseListener<ServiceOrder> listener) {
            super(listener);
            this.mListener = listener;
        }

        @Override
        public void onOfferError(ServiceOrder order, String message) {
            new GetTaxAndTotalResponseListenerWrapper.OfferErrorRunner(order, message).execute();
        }

        @Override
        public void onOrderLimitError(ServiceOrder order, String message) {
            new GetTaxAndTotalResponseListenerWrapper.LimitErrorRunner(order, message).execute();
        }

        @Override
        public void onInvalidBagItem(ServiceOrder order, String message) {
            new GetTaxAndTotalResponseListenerWrapper.InvalidItemErrorRunner(order, message).execute();
        }
        @Override
        public void onBreakfastAndLunchItemAdded(ServiceOrder order, String message) {
            new GetTaxAndTotalResponseListenerWrapper.BreakfastAndLunchItemAddedErrorRunner(order, message).execute();
        }

        @Override
        public void onSwitchNonBreakfastLab(ServiceOrder order, String message) {
            new GetTaxAndTotalResponseListenerWrapper.SwitchNonBreakfastLabErrorRunner(order, message).execute();
        }

        private class SwitchNonBreakfastLabErrorRunner extends UIThreadManager{

            private final ServiceOrder mOrder;
            private final String mServiceMessage;

            SwitchNonBreakfastLabErrorRunner(ServiceOrder  order, String serviceMessage){
                this.mOrder = order;
                this.mServiceMessage = serviceMessage;
            }

            @Override
            protected Runnable task() {
                return new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onSwitchNonBreakfastLab(mOrder, mServiceMessage);
                        }
                    }
                };
            }
        }
        private class OfferErrorRunner extends UIThreadManager{

            private final ServiceOrder mOrder;
            private final String mServiceMessage;

            OfferErrorRunner(ServiceOrder  order, String serviceMessage){
                this.mOrder = order;
                this.mServiceMessage = serviceMessage;
            }

            @Override
            protected Runnable task() {
                return new Runnable() {
                    @Override
                    public void run() {
                        // OfferErrorRunner and InvalidItemErrorRunner are the only runners that
                        // catch exceptions from the listener. They log the localized message at
                        // info level and return, while in the other runners such an exception
                        // leaves run() uncaught.
                        try {
                            if (mListener != null) {
                                mListener.onOfferError(mOrder, mServiceMessage);
                            }
                        } catch (Exception e) {
                            EvretroLog.LogInfo(e.getLocalizedMessage());
                        }
                    }
                };
            }
        }
        private class LimitErrorRunner extends UIThreadManager{

            private final ServiceOrder mOrder;
            private final String mServiceMessage;

            LimitErrorRunner(ServiceOrder  order, String serviceMessage){
                this.mOrder = order;
                this.mServiceMessage = serviceMessage;
            }

            @Override
            protected Runnable task() {
                return new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onOrderLimitError(mOrder, mServiceMessage);
                        }
                    }
                };
            }
        }
        private class InvalidItemErrorRunner extends UIThreadManager{

            private final ServiceOrder mOrder;
            private final String mServiceMessage;

            InvalidItemErrorRunner(ServiceOrder  order, String serviceMessage){
                this.mOrder = order;
                this.mServiceMessage = serviceMessage;
            }

            @Override
            protected Runnable task() {
                return new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mListener != null) {
                                mListener.onInvalidBagItem(mOrder, mServiceMessage);
                            }
                        } catch (Exception e) {
                            EvretroLog.LogInfo(e.getLocalizedMessage());
                        }
                    }
                };
            }
        }
        private class BreakfastAndLunchItemAddedErrorRunner extends UIThreadManager{

            private final ServiceOrder mOrder;
            private final String mServiceMessage;

            BreakfastAndLunchItemAddedErrorRunner(ServiceOrder  order, String serviceMessage){
                this.mOrder = order;
                this.mServiceMessage = serviceMessage;
            }

            @Override
            protected Runnable task() {
                return new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onBreakfastAndLunchItemAdded(mOrder, mServiceMessage);
                        }
                    }
                };
            }
        }
    }

    /**
     * Wrapper class that delivers the listener callbacks through
     * {@link UIThreadManager}
     */
    private static class SubmitOrderResponseListenerWrapper extends CoreBaseResponseListenerWrapper<Order> implements SubmitOrderResponseListener<Order> {
        /**
         * Typed reference used by the three submit-specific runners; when it is null they do
         * nothing.
         */
        private final SubmitOrderResponseListener mListener;

        SubmitOrderResponseListenerWrapper(SubmitOrderResponseListener<Order> listener) {
            super(listener);
            this.mListener = listener;
        }

        @Override
        public void onPreviousOrderSubmitted(String message){
            new PreviousOrderSubmittedRunner(message).execute();
        }

        @Override
        public void onVerifyCvv(){
            new VerifyCvvRunner().execute();
        }

        @Override
		public void onBreakfastMissedEvent(String header, String message) {
            new BreakfastMissedEventRunner(header, message).execute();
        }
        /**
         * Holds no fields because onVerifyCvv carries no arguments; a new runner is still built
         * per call, so each request is delivered separately.
         */
        private class VerifyCvvRunner extends UIThreadManager {

            @Override
            protected Runnable task() {
                return new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onVerifyCvv();
                        }
                    }
                };
            }
        }
        private class PreviousOrderSubmittedRunner extends UIThreadManager {

            private final String mServiceMessage;

            PreviousOrderSubmittedRunner(String serviceMessage){
                this.mServiceMessage = serviceMessage;

            }

            @Override
            protected Runnable task() {
                return new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onPreviousOrderSubmitted(mServiceMessage);
                        }
                    }
                };
            }
        }



        private class BreakfastMissedEventRunner extends UIThreadManager {

            private final String header;
            private final String message;

            BreakfastMissedEventRunner(String header, String message){
                this.header = header;
                this.message = message;

            }

            @Override
            protected Runnable task() {
                return new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onBreakfastMissedEvent(header, message);
                        }
                    }
                };
            }
        }
    }


    /**
     * Wrapper class that delivers the observer callbacks through
     * {@link UIThreadManager}
     */
    public static class OrderObserverWrapper implements OrderObserver{

        /**
         * The wrapped observer. removeOrderObserver compares it with ==, so two equal but distinct
         * observers are never mistaken for each other.
         */
        private final OrderObserver mListener;

        /**
         * Package-private, so code outside this package cannot build one itself and gets wrappers
         * only through addOrderObserver.
         */
        OrderObserverWrapper(OrderObserver listener){
            this.mListener = listener;
        }

        @Override
        public void onOrderStatusChange(OrderStatus newOrderStatus, Order order, String serviceMessage){
            // A new runner per change captures the status, order and message, so a burst of
            // changes is delivered with each set of values intact.
            new OrderObserverWrapper.OrderStatusChangeRunner(newOrderStatus, order, serviceMessage).execute();

        }

        protected class OrderStatusChangeRunner extends UIThreadManager {

            OrderStatus mStatus;
            Order mOrder;
            String mMessage;

            OrderStatusChangeRunner(OrderStatus status, Order order, String message){
                this.mStatus = status;
                this.mOrder = order;
                this.mMessage = message;
            }
            @Override
            protected Runnable task() {
                return new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            // Logged at error level on every delivery that reaches an observer,
                            // which marks the change as passing through this manager's wrapper.
                            EvretroLog.LogError("ASYNC STATUS: Updating using async manager");
                            mListener.onOrderStatusChange(mStatus, mOrder, mMessage);
                        }
                    }
                };
            }
        }
    }
}
