/*
 * Declares the contract the app uses for orders: getting tax and total for a bag, submitting,
 * scheduling, changing carry-out time, checking in, cancelling, and fetching receipts and order
 * history. It also covers a local store holding a saved order, the recent order and the submitted
 * orders. Asynchronous calls report through listeners built on CoreBaseResponseListener or
 * CoreBaseResponselessListener. The nested listener types add one callback per special outcome,
 * such as a breakfast or offer conflict, so callers can react without parsing a failure message.
 * Status changes go to observers added with addOrderObserver until they are removed.
 */
package com.evretro.mobile.core.order.order;

import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.CoreBaseResponselessListener;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.model.order.GooglePayData;
import com.evretro.mobile.model.order.ModifyOrderRequest;
import com.evretro.mobile.model.responses.CheckInResponse;
import com.evretro.mobile.model.responses.SubtotalResponse;
import com.evretro.mobile.network.model.RewardHistoryResponse;
import com.evretro.mobile.network.model.ServiceOrder;
import com.evretro.mobile.presentation.model.OrderStatus;
import com.evretro.mobile.presentation.model.RecentOrder;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.bag.DeliveryDetails;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;

import io.reactivex.Observable;

import java.util.List;

/**
 * Interface that defines core functionality for all services related to orders.
 *
 */
public interface OrderCore {

  /**
   * Receives the new status, the affected order and a third string argument; it returns nothing,
   * so any reaction must happen inside the call itself.
   */
  interface OrderObserver{
    void onOrderStatusChange(OrderStatus orderStatus, Order orderC, String orderWasEnbroughtThru);
  }

  /**
   * Registers an observer for status changes; pair every add with removeOrderObserver, since the
   * interface offers no other way to drop one.
   */
  void addOrderObserver(OrderObserver orderObserver);

  void removeOrderObserver(OrderObserver orderObserver);

  /**
   * Takes only an order and no listener, so any result it produces can reach callers only through
   * observers registered with addOrderObserver.
   */
  void checkForOrderStatusChange(Order order);

  /**
   * Interface for listening to completion of order submission.
   */
  interface SubmitOrderResponseListener<T> extends CoreBaseResponseListener<T> {
    /**
     * Extra submission outcome, apart from plain success or failure, that carries only the number
     * of an order as a string.
     */
    void onPreviousOrderSubmitted(String orderNumber);

    void onVerifyCvv();

    /**
     * Carries a title and a message for the breakfast case, so the listener can show them without
     * going through the generic failure path.
     */
    void onBreakfastMissedEvent(String messageTitle, String message);
  }

  /**
   * Interface for listening to completion of getting taxes and totals.
   */
  interface GetTaxAndTotalResponseListener<T> extends CoreBaseResponseListener<T> {
    /**
     * Each of these callbacks hands back the ServiceOrder together with a message, so a listener
     * can show the message and still work with the order the service returned.
     */
    void onOfferError(ServiceOrder order, String message);

    void onSwitchNonBreakfastLab(ServiceOrder order, String message);

    void onBreakfastAndLunchItemAdded(ServiceOrder order, String message);

    void onInvalidBagItem(ServiceOrder order, String message);

    void onOrderLimitError(ServiceOrder order, String message);
  }

  /**
   * Check-in listener whose extra callbacks all receive the Order being checked in, unlike the tax
   * listener above, which receives a ServiceOrder.
   */
  interface OrderCheckInResponseListener<T> extends CoreBaseResponseListener<T> {

    /**
     * Signals Dine-in Breakfast is not available during order check in
     *
     * @param order
     * @param title
     * @param message
     */
    void onBreakFastDineInNotAvailable(Order order, String title, String message);

    void onEarlyLunchCheckIn(Order order, String message);

    void onBreakFastExpiredEvent(Order order, String title, String message);

    /**
     * Failure callback that receives the Order alongside the message, so the listener knows which
     * check-in failed.
     */
    void onCompletionFailure(Order order, String message);

  }

  /**
   * Submits the specified order, containing a shoppingBag entry, to the service layer to be
   * processed.
   *
   * @param shoppingBag        the entry related to the order to be submitted
   * @param deliveryDetails    the delivery details object
   * @param listener           the listener for callback related to response success and failure
   * @param requestNonce       the payment nonce to submit
   */
  void submitOrder(ShoppingBag shoppingBag, String currencyCode,
                   DeliveryDetails deliveryDetails,
                   GooglePayData googlePayData,
                   final SubmitOrderResponseListener<Order> listener, String requestNonce);

  /**
   * Schedule the specified order, containing a shoppingBag entry.
   *
   * @param shoppingBag        the entry related to the order to be submitted
   * @param listener           the listener for callback related to response success and failure
   */
  void scheduleOrder(ShoppingBag shoppingBag, final CoreBaseResponseListener<CheckInResponse> listener);


  /**
   * Updates the specified order, containing a shoppingBag entry.
   *
   * @param shoppingBag        the entry related to the order to be submitted
   * @param listener           the listener for callback related to response success and failure
   */
  void updateCarryOutTime(final ShoppingBag shoppingBag, final CoreBaseResponseListener<CheckInResponse> listener);

  /**
   * Gets the total and tax for the order
   *
   */
  void getTaxAndTotal(ShoppingBag shoppingBag, DeliveryAddress deliveryAddress,
                      final GetTaxAndTotalResponseListener<ServiceOrder> listener);

  /**
   * Saves the entry for later processing.
   *
   * @param order the entry to be saved for later processing.
   */
  void savedOrder(Order order);

  /**
   * Retrieves the currently saved entry.
   *
   * @return the currently saved entry, null if there isn't one.
   */
  Order getSavedOrder();

  /**
   * Retrieves the most recently submitted orders.
   *
   * @param shoppingBag     the entry the most recent order is saved in
   * @param deliveryDetails the delivery details
   * @param listener        the listener for callback related to response success and failure
   */
  void getRecentSubmittedOrder(ShoppingBag shoppingBag, DeliveryDetails deliveryDetails,
                               CoreBaseResponseListener<Order> listener);

  /**
   * Retrieves the most recent submitted entry.
   *
   * @return the most recently submitted entry, null if there isn't one.
   */
  Order getRecentOrder();

  /**
   * Retrieves all saved submitted orders
   *
   * @return the list submitted orders
   */
  List<Order> getSubmittedOrders();

  /**
   * Clears all saved data that might have been saved.
   */
  void clearSavedOrder();

  /**
   * Updates the status of the order in the local cache.
   *
   * @param order the order object to update the cache with
   */
  void updateOrderStatus(Order order, OrderStatus orderStatus, CoreBaseResponselessListener listener);

  /**
   * Cancels the order in the local cache.
   *
   * @param order the order to cancel
   */
  void cancelLocalOrder(Order order);

  /**
   * Retrieves subtotal for the list of BagItems.
   */
  Observable<SubtotalResponse> getSubtotal(List<BagItem> items, String siteNum);

  /**
   * Cancels the specified order
   *
   * @param order  the order to cancel
   * @param listener  listener to call back when success or failure is determined
   */
  void cancelOrder(Order order, CoreBaseResponseListener<Long> listener);


  /**
   * Cancels the specified order for modification
   *
   * @param order  the order to cancel
   * @param listener  listener to call back when success or failure is determined
   */
  void cancelOrderForModify(Order order, CoreBaseResponselessListener listener);


  /**
   * Obtains order receipt from the webservice
   *
   * @param orderID the id of the order whose receipt to retrieve
   * @param listener listener to call back when success or failure is determined
   */
  void getOrderReceipt(long orderID, CoreBaseResponseListener<RecentOrder> listener);

  /**
   * Fetches the latest order as a RecentOrder, the same result type the receipt lookup by id uses.
   */
  void getLatestOrder(CoreBaseResponseListener<RecentOrder> listener);

  /**
   * Reports through a listener typed with RewardHistoryResponse rather than RecentOrder; offset
   * and limit are plain ints with no range declared here.
   */
  void getLatestOrderMobile(final CoreBaseResponseListener<RewardHistoryResponse> listener,
                              boolean refreshData,
                              int offset,
                              int limit);

  /**
   * Returns a boxed Boolean, so a caller that unboxes the result directly gets a
   * NullPointerException if an implementation returns null.
   */
  Boolean checkIfOrderIsInPipeLine(Order localOrder);

  /**
   * Looks up an order by its numeric id and returns it directly with no listener, unlike
   * getOrderReceipt.
   */
  Order getOrderById(long orderId);

  /**
   * Uses OrderCheckInResponseListener, so breakfast, early-lunch and failure outcomes arrive
   * through its dedicated callbacks with the Order attached.
   */
  void checkInOrder(Order order,
                    OrderCheckInResponseListener<Order> listener);

  /**
   * The listener is typed with ModifyOrderRequest, the same type as the request, rather than with
   * CheckInResponse as in updateCarryOutTime.
   */
  void modifyCarryOutTime(ModifyOrderRequest modifyOrderRequest, CoreBaseResponseListener<ModifyOrderRequest> listener);

  /**
   * Setter that pairs with getRecentOrder; it takes the order directly and returns nothing.
   */
  void saveRecentOrder(Order recentOrder);
}
