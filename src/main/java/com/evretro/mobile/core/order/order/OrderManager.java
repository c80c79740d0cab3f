/*
 * Runs an order through its life: pricing (tax and total), submission, check-in, cancellation,
 * carry-out time changes and recent-order lookups. Each step calls the order network, then updates
 * the stored order and shopping bag and reports to the caller's listener and to registered
 * observers. Network calls are asynchronous, and each outcome is decided in a completion lambda
 * that maps server error codes to a specific listener callback or to a status change. All
 * instances share static state: the observer queue, the last priced bag with its response, and a
 * one-shot flag. The bag and response act as a cache that lets an identical bag skip the network,
 * and the flag makes the next pricing request drop the bag's order id. removeOrder and clearBag
 * are the common teardown steps, and both reset the pricing cache.
 */
package com.evretro.mobile.core.order.order;

import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.component.geofence.GeofenceManager;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.CoreBaseResponselessListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.SurveyManager;
import com.evretro.mobile.core.analytics.model.OrderCanceledEvent;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.model.order.GooglePayData;
import com.evretro.mobile.model.order.ModifyOrderRequest;
import com.evretro.mobile.model.order.SubmitOrder;
import com.evretro.mobile.model.responses.CheckInResponse;
import com.evretro.mobile.model.responses.SubmitOrderResponse;
import com.evretro.mobile.model.responses.SubtotalResponse;
import com.evretro.mobile.network.NetworkRequestCompletionListener;
import com.evretro.mobile.network.model.ExpiringRewards;
import com.evretro.mobile.network.model.OrderData;
import com.evretro.mobile.network.model.RewardHistoryResponse;
import com.evretro.mobile.network.model.ServiceOrder;
import com.evretro.mobile.network.order.OrderNetwork;
import com.evretro.mobile.network.retrofit.managers.OrderingApiManager;
import com.evretro.mobile.persistence.manager.menu.ShoppingBagPersistence;
import com.evretro.mobile.persistence.manager.order.OrderPersistence;
import com.evretro.mobile.presentation.model.OrderStatus;
import com.evretro.mobile.presentation.model.PaymentType;
import com.evretro.mobile.presentation.model.RecentOrder;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.bag.DeliveryDetails;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;
import com.evretro.mobile.presentation.model.menu.Menu;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import java9.util.stream.StreamSupport;

import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import static com.evretro.mobile.presentation.model.OrderStatus.CANCEL;
import static com.evretro.mobile.presentation.model.OrderStatus.CREATED;
import static com.evretro.mobile.presentation.model.OrderStatus.DELIVERED;
import static com.evretro.mobile.presentation.model.OrderStatus.ERROR;
import static com.evretro.mobile.presentation.model.OrderStatus.FAILED;
import static com.evretro.mobile.presentation.model.OrderStatus.FULFILLED;
import static com.evretro.mobile.presentation.model.OrderStatus.GO_MANUAL;
import static com.evretro.mobile.presentation.model.OrderStatus.SUBMIT;
import static com.evretro.mobile.presentation.model.OrderStatus.TAX_AND_TOTAL;

/**
 * This class is responsible for managing the order pipeline. Uses the order network to act on
 * orders with the server and the persistence layer to save and restore order data.
 */
public class OrderManager implements OrderCore {
  private static final String TAG = OrderManager.class.getSimpleName();

  /**
   * Registered observers. The queue is static, so every OrderManager instance notifies the same
   * set, and as a concurrent queue it can be added to or removed from while a notification is
   * being sent.
   */
  static final ConcurrentLinkedQueue<OrderObserver> sObservers;
  /**
   * Clone of the last bag that was priced successfully, stamped with the order id the server
   * returned. getTaxAndTotal compares incoming bags against it with equals to decide whether to
   * reuse sLastOrderResponse.
   */
  private static final AtomicReference<ShoppingBag> sLastShoppingBag;
  /**
   * The ServiceOrder that belongs to sLastShoppingBag. Both are set together on a pricing success
   * and both are nulled by removeOrder and clearPreviousTaxAndTotal.
   */
  private static final AtomicReference<ServiceOrder> sLastOrderResponse;
  /**
   * One-shot request to strip the bag's order id on the next getTaxAndTotal. It is set by
   * handleInvalidOrderId and clearPreviousTaxAndTotal and consumed with compareAndSet, so only one
   * call acts on each request.
   */
  private static final AtomicBoolean sShouldClearOrderId;
  private final OrderNetwork mOrderNetwork;
  private final OrderPersistence mOrderPersistence;
  private final ShoppingBagPersistence mShoppingBagPersistence;
  private final AnalyticsCore mAnalyticsCore;

  static {
    sObservers = new ConcurrentLinkedQueue<>();
    sLastShoppingBag = new AtomicReference<>();
    sLastOrderResponse = new AtomicReference<>();
    sShouldClearOrderId = new AtomicBoolean();
  }

  /**
   * Server error code at check-in that is routed to onBreakFastDineInNotAvailable instead of the
   * generic failure handling.
   */
  private final int ERROR_BREAKFAST_DINE_IN_NOT_AVAILABLE = 151;
  /**
   * Page type label passed as the last argument of every trackErrorModelEvent call in this class.
   */
  private String pageTypeRestuarant = "restuarant";
  /**
   * Ids of orders whose check-in request has been sent but not yet handled; checkInOrder uses it
   * to drop repeat calls for the same order.
   */
  private final List<Long> mOrdersCheckingIn = new ArrayList<>();


  /**
   * Package-private constructor. All collaborators are supplied here and, being final, are never
   * replaced.
   */
  OrderManager(OrderNetwork orderNetwork, OrderPersistence orderPersistence,
               ShoppingBagPersistence shoppingBagPersistence, AnalyticsCore analyticsCore) {
    mOrderNetwork = orderNetwork;
    mOrderPersistence = orderPersistence;
    mShoppingBagPersistence = shoppingBagPersistence;
    mAnalyticsCore = analyticsCore;
  }

  /**
   * Server error codes compared against a response's error or status code; the package-private
   * ones are visible to the rest of the package.
   */
  private static final int ERROR_ORDER_OFFER_ERROR = 100;
  private static final int ERROR_ORDER_OFFER_ERROR_LU = 2934;
  static final int ERROR_ORDER_CHECKED_IN = 102;
  static final int ERROR_ORDER_ALREADY_SUBMITTED = 101;
  static final int ERROR_INVALID_BAG_ITEM = 112;
  static final int ERROR_ORDER_VERIFY_CVV = 131;
  static final int ERROR_ANOTHER_ORDER_ALREADY_SUBMITTED = 110;
  private static final int ERROR_ORDER_NOT_SUBMITTED = 103;
  private static final int ERROR_ORDER_ID_NOT_FOUND = 104;
  private static final int ERROR_STORE_CLOSED = 123;
  private static final int ERROR_ORDER_CANCELED = 129;
  static final int ERROR_BREAKFAST_MISSED = 149;
  private static final int ERROR_BREAKFAST_AND_LUNCH_ITEMS_ADDED = 152;
  private static final int ERROR_SWITCH_NON_BREAKFAST_LAB = 146;
  private static final int ERROR_ORDER_OVER_LIMIT = 107;
  static final int ERROR_EARLY_LUNCH_CHECK_IN = 148;


  @Override
  public void checkInOrder(final Order order, final OrderCheckInResponseListener<Order> listener) {
    // A second check-in for an order whose first request is still pending is dropped, and the
    // caller's listener gets no callback for it.
    if (mOrdersCheckingIn.contains(order.getOrderId())) {
      EvretroLog.LogError(TAG + ": Order: " + order.getOrderId() + " was already checked in; skipping");
      return;
    }
    mOrdersCheckingIn.add(order.getOrderId());
    EvretroLog.LogError(TAG + ": Checking in order: " + order.getOrderId() + " from order Manager: " + OrderManager.this);
    mOrderNetwork.checkInOrder(order, response -> {
      // The id is released before the outcome is handled, so a later call for the same order,
      // including a retry after a failure, sends a fresh request.
      mOrdersCheckingIn.remove(order.getOrderId());
      if (listener != null) {
        if (response.isSuccessResponse()) {
          EvretroLog.LogError(TAG + ": Check in success for order id: " + order.getOrderId() + " Deleting order");
          // The bag is read before clearBag wipes it in the success callback, so the offer and
          // reward flags reflect the bag as it was at check-in.
          ShoppingBag bag = mShoppingBagPersistence.restore();
          // Set order offers applied based on shopping bag
          order.setOfferApplied(bag.getOffer() != null);
          order.setRewardApplied(bag.getmReward() != null);
          // FULFILLED never takes updateOrderStatus's server-cancel branch. That method saves the
          // status and the bag and calls back synchronously, so removal, bag clearing, observers
          // and listener all run before it returns.
          updateOrderStatus(order, FULFILLED, new CoreBaseResponselessListener() {
            @Override
            public void onCompletionSuccess() {
              removeOrder(order);
              clearBag();
              notifyObservers(FULFILLED, order);
              listener.onCompletionSuccess(order);
            }

            @Override
            public void onCompletionFailure(String failureMessage) {
              // Only analytics are recorded on this failure; neither observers nor the caller's
              // listener are told.
              mAnalyticsCore.trackErrorModelEvent(response.getServiceMessage(), response.getServiceMessage(), false, response.getServiceMessage(), "", pageTypeRestuarant);
            }
          });
        } else if (response.isErrorResponse() && response.getServiceMessage().equalsIgnoreCase("success")) {
          // A response flagged as an error whose service message is "success" (any case) is
          // handled exactly like a successful check-in.
          EvretroLog.LogError(TAG + ": In error but not an error!?! Waiting on NCR?!?!?!? So I guess it is success");
          updateOrderStatus(order, FULFILLED, new CoreBaseResponselessListener() {
            @Override
            public void onCompletionSuccess() {
              removeOrder(order);
              clearBag();
              notifyObservers(FULFILLED, order);
              listener.onCompletionSuccess(order);
            }

            @Override
            public void onCompletionFailure(String failureMessage) {
              mAnalyticsCore.trackErrorModelEvent(response.getServiceMessage(), response.getServiceMessage(), false, response.getServiceMessage(), "", pageTypeRestuarant);
            }
          });
        } else {
          EvretroLog.LogError(TAG + ": A real error in checking in order " + order.getOrderId() + ". With message: "
            + response.getServiceMessage() + " and serviceStatus: " + response.getServiceStatus() + " and http code " + response.getHttpStatusCode());
          mAnalyticsCore.trackErrorModelEvent(response.getServiceMessage(), response.getServiceMessage(), false, response.getServiceMessage(), "", pageTypeRestuarant);
          // These three codes mean the order can no longer be checked in. Observers get CANCEL
          // with the server message, the local order and bag are cleared, and the listener gets no
          // callback.
          List<Integer> orderErrorsList = Arrays.asList(ERROR_ORDER_CHECKED_IN, ERROR_STORE_CLOSED, ERROR_ORDER_CANCELED);
          if (orderErrorsList.contains(response.getErrorCode())) {
            notifyObservers(CANCEL, order, response.getServiceMessage());
            cancelLocalOrder(order);
          } else if (response.getErrorCode() == ERROR_BREAKFAST_MISSED) {
            // When breakfast was missed, the listener is told first and then the order is canceled
            // on the server. The local order and bag are cleared whatever the cancel result. The
            // canceled event is tracked on success or on ERROR_ORDER_CHECKED_IN, but the survey
            // events fire only on success.
            listener.onBreakFastExpiredEvent(order, null, response.getServiceMessage());
            mOrderNetwork.cancelOrder(order, cancelResponse -> {
              // Restored before cancelLocalOrder clears the bag, so the survey events can still
              // see its offer and reward.
              ShoppingBag bag = mShoppingBagPersistence.restore();
              cancelLocalOrder(order);
              if (cancelResponse.isSuccessResponse()) {
                mAnalyticsCore.trackEvent(new OrderCanceledEvent());
                cancelOrderSurveyManagerEvent(order, bag);
              } else if (cancelResponse.getErrorCode() == ERROR_ORDER_CHECKED_IN) {
                mAnalyticsCore.trackEvent(new OrderCanceledEvent());
              }
            });
          } else if (response.getErrorCode() == ERROR_BREAKFAST_DINE_IN_NOT_AVAILABLE) {
            listener.onBreakFastDineInNotAvailable(order, null, response.getServiceMessage());
          } else if (response.getErrorCode() == ERROR_EARLY_LUNCH_CHECK_IN) {
            listener.onEarlyLunchCheckIn(order, response.getServiceMessage());
          } else {
            // Any other error moves the status one step per failed attempt: the first failure sets
            // ERROR, the second GO_MANUAL, the third FAILED. An order already FAILED falls into
            // the last branch and returns to ERROR. Observers receive the new status with the
            // server message.
            if (order.getStatus() == ERROR) {
              order.setStatus(GO_MANUAL);
              notifyObservers(GO_MANUAL, order, response.getServiceMessage());
            } else if (order.getStatus() == GO_MANUAL) {
              order.setStatus(FAILED);
              notifyObservers(FAILED, order, response.getServiceMessage());
            } else {
              order.setStatus(ERROR);
              notifyObservers(ERROR, order, response.getServiceMessage());
            }
            listener.onCompletionFailure(order, response.getServiceMessage());
            EvretroLog.LogError("OrderManager: " + response.getServiceMessage());
          }
        }
      }
    });
  }

  @Override
  public void scheduleOrder(final ShoppingBag shoppingBag, final CoreBaseResponseListener<CheckInResponse> listener) {
    // Only a success reaches the listener, and it carries an empty CheckInResponse rather than
    // server data; a failure produces no callback.
    mOrderNetwork.scheduleOrder(shoppingBag, response -> {
      if (listener != null) {
        if (response.isSuccessResponse()) {
          listener.onCompletionSuccess(new CheckInResponse(new ArrayList<>()));
        }
      }
    });
  }

  /**
   * Records survey engagement for a canceled order: one event each if the bag held an offer or a
   * reward, plus one picked by the order mode id. Ids 0, 1, 2 and 4 map to the drive-thru,
   * dine-in, carry-out and curbside events; any other id, such as 3, adds none.
   */
  private void cancelOrderSurveyManagerEvent(Order order, ShoppingBag bag) {
    // Capture survey event for offer canceled love
    if (bag.getOffer() != null) {
      SurveyManager.engage(EvretroApplication.getInstance(), SurveyManager.ORDER_CANCELLED_WITH_OFFER);
    }
    // Capture survey event rewards canceled love
    if (bag.getmReward() != null) {
      SurveyManager.engage(EvretroApplication.getInstance(), SurveyManager.ORDER_CANCELLED_WITH_REWARD);
    }
    // Capture abandoned order events based on order mode
    switch (order.getOrderMode().getId()) {
      case 0:
        SurveyManager.engage(EvretroApplication.getInstance(), SurveyManager.ORDER_CANCELLED_WITH_DRIVETHRU);
        break;
      case 1:
        SurveyManager.engage(EvretroApplication.getInstance(), SurveyManager.ORDER_CANCELLED_WITH_DINEIN);
        break;
      case 2:
        SurveyManager.engage(EvretroApplication.getInstance(), SurveyManager.ORDER_CANCELLED_WITH_CARRYOUT);
        break;
      case 4:
        SurveyManager.engage(EvretroApplication.getInstance(), SurveyManager.ORDER_CANCELLED_WITH_CURBSIDE);
        break;
    }
  }

  @Override
  public void cancelOrder(final Order order, final CoreBaseResponseListener<Long> listener) {
    mOrderNetwork.cancelOrder(order, response -> {
      // The bag is read before cancelLocalOrder clears it, so the survey event can inspect its
      // offer and reward.
      ShoppingBag bag = mShoppingBagPersistence.restore();
      // The local order and bag are cleared before the result is checked, so even a failed server
      // cancel leaves nothing of the order stored locally.
      cancelLocalOrder(order);
      if (response.isSuccessResponse()) {
        notifyObservers(CANCEL, order);
        if (listener != null) {
          listener.onCompletionSuccess(order.getOrderId());
        }
        mAnalyticsCore.trackEvent(new OrderCanceledEvent());
        cancelOrderSurveyManagerEvent(order, bag);
      } else if (response.getErrorCode() == ERROR_ORDER_CHECKED_IN) {
        // Order was already checked in; report it as canceled with the server message.
        notifyObservers(CANCEL, order, response.getServiceMessage());
      } else {
        // Any other failure broadcasts ERROR with the server message. In both non-success branches
        // the listener gets no callback, since it is only called on success.
        notifyObservers(ERROR, order, response.getServiceMessage());
      }
    });
  }

  /**
   * A null order skips the deletion, but the bag and the cached priced bag are still cleared.
   */
  @Override
  public void cancelLocalOrder(Order order) {
    if (order != null) {
      removeOrder(order);
    }
    clearBag();
  }


  @Override
  public void cancelOrderForModify(final Order order, final CoreBaseResponselessListener listener) {
    mOrderNetwork.cancelOrder(order, response -> {
      // Unlike cancelOrder, success keeps the bag's items and only detaches the bag from the
      // server order, so it can be changed and submitted again.
      if (response.isSuccessResponse()) {
        removeOrderFromShoppingBag();
        removeOrder(order);
        notifyObservers(CANCEL, order);
        if (listener != null) {
          listener.onCompletionSuccess();
        }
        mAnalyticsCore.trackEvent(new OrderCanceledEvent());
      } else {
        int error = response.getErrorCode();
        // These two codes mean the server order can no longer be changed, so the bag is cleared
        // entirely first. removeOrderFromShoppingBag below then resets a bag only if restore still
        // returns one.
        if ((error == ERROR_ORDER_ALREADY_SUBMITTED) || (error == ERROR_ORDER_CHECKED_IN)) {
          clearBag();
        }
        // Codes showing the server order is gone, or can no longer be modified, get the same local
        // cleanup as a successful cancel. The order is removed and observers see CANCEL, yet the
        // listener still receives onCompletionFailure with the server message.
        switch (error) {
          case ERROR_ORDER_ALREADY_SUBMITTED:
          case ERROR_ORDER_CHECKED_IN:
          case ERROR_ORDER_NOT_SUBMITTED:
          case ERROR_ORDER_ID_NOT_FOUND:
            removeOrderFromShoppingBag();
            removeOrder(order);
            notifyObservers(CANCEL, order);
            break;
          // ERROR_ANOTHER_ORDER_ALREADY_SUBMITTED takes the same local cleanup as the cases above.
          case ERROR_ANOTHER_ORDER_ALREADY_SUBMITTED:
            removeOrderFromShoppingBag();
            removeOrder(order);
            notifyObservers(CANCEL, order);
            break;
          default:
            notifyObservers(ERROR, order, response.getServiceMessage());
            break;
        }
        if (listener != null) {
          listener.onCompletionFailure(response.getServiceMessage());
        }
      }
    });
  }

  /**
   * Detaches the saved bag from any server order while keeping its items. The order id is set to
   * Integer.MIN_VALUE as a long, the no-order marker also used by getTaxAndTotal and
   * updateOrderStatus. The delivery estimate and fee are cleared, the status goes back to CREATED,
   * the payment type is dropped, and the bag is saved.
   */
  private void removeOrderFromShoppingBag() {
    ShoppingBag shoppingBag = mShoppingBagPersistence.restore();
    if (shoppingBag != null) {
      // Remove order ID from bag.
      shoppingBag.setOrderId(-2147483648L);
      shoppingBag.setDeliveryEstimate(null);
      shoppingBag.setDeliveryFee(0);
      shoppingBag.setStatus(CREATED);
      shoppingBag.setPaymentType(null);
      mShoppingBagPersistence.saveBag(shoppingBag);
    }
  }


  @Override
  public void getTaxAndTotal(final ShoppingBag shoppingBag, final DeliveryAddress deliveryAddressToBePassedWithPostRequest, final GetTaxAndTotalResponseListener<ServiceOrder> listener) {

    // A missing or empty bag returns without a request or any callback, so the listener never
    // fires.
    if (shoppingBag == null || shoppingBag.getItems() == null
      || shoppingBag.getItems().isEmpty()) {
      return;
    }
    // Clear order id from here if we got a invalid old order id back.
    if (sShouldClearOrderId.compareAndSet(true, false)) {
      // compareAndSet reads and resets the flag in one step, so only the first call after a
      // request drops the id, and later calls keep theirs.
      shoppingBag.setOrderId(-2147483648L);
    }

    // Cache hit: if this bag equals the last successfully priced bag, the stored response is
    // returned at once without a network call. Equality is whatever ShoppingBag.equals defines.
    ShoppingBag lastShoppingBag = sLastShoppingBag.get();
    if (lastShoppingBag != null && lastShoppingBag.equals(shoppingBag)) {
      if (listener != null) {
        listener.onCompletionSuccess(sLastOrderResponse.get());
      }
    } else {

      NetworkRequestCompletionListener<ServiceOrder> networkRequestCompletionListener = handleGetTaxAndTotalResponse(shoppingBag, deliveryAddressToBePassedWithPostRequest, listener);

      // Mode id 3 with a non-null address uses the delivery pricing request. A mode 3 bag without
      // an address, or any other mode, goes through the plain request.
      OrderMode orderMode = shoppingBag.getOrderMode();
      if (orderMode != null && orderMode.getId() == OrderMode.DELIVERY_ID
        && deliveryAddressToBePassedWithPostRequest != null) {
        mOrderNetwork.getTaxAndTotalWithDelivery(shoppingBag, deliveryAddressToBePassedWithPostRequest, networkRequestCompletionListener);
      } else {
        mOrderNetwork.getTaxAndTotal(shoppingBag, networkRequestCompletionListener);
      }
    }
  }

  /**
   * Builds the completion callback shared by both pricing requests. A non-null order body is
   * examined first, and only a success body updates the cache. A null body is routed by error code
   * alone, and two of those codes make the request run again without the order id.
   */
  private NetworkRequestCompletionListener<ServiceOrder> handleGetTaxAndTotalResponse(ShoppingBag shoppingBag, DeliveryAddress deliveryAddress, GetTaxAndTotalResponseListener<ServiceOrder> listener) {
    return response -> {
      ServiceOrder order = response.getData();
      if (order != null) {
        if (response.isSuccessResponse()) {
          // Site isn't coming back so we need to set it.
          order.setSiteId(NumberUtils.toInt(shoppingBag.getLocation().getId()));
          // A clone is cached and stamped with the server's order id, so setting the id here does
          // not modify the caller's bag object.
          ShoppingBag lastSubmittedBag = shoppingBag.clone();
          lastSubmittedBag.setOrderId(order.getOrderId());
          sLastShoppingBag.set(lastSubmittedBag);
          sLastOrderResponse.set(order);
          if (listener != null) {
            listener.onCompletionSuccess(order);
          }
        } else if (listener != null) {
          // With a body, each known code goes to its own callback. ERROR_SWITCH_NON_BREAKFAST_LAB
          // fires both its own callback and onCompletionFailure; unknown codes fire only
          // onCompletionFailure.
          switch (response.getErrorCode()) {
            case ERROR_INVALID_BAG_ITEM:
              listener.onInvalidBagItem(order, response.getServiceMessage());
              break;
            case ERROR_ORDER_OFFER_ERROR_LU:
            case ERROR_ORDER_OFFER_ERROR:
              listener.onOfferError(order, response.getServiceMessage());
              break;
            case ERROR_ORDER_OVER_LIMIT:
              listener.onOrderLimitError(order, response.getServiceMessage());
              break;
            case ERROR_BREAKFAST_AND_LUNCH_ITEMS_ADDED:
              listener.onBreakfastAndLunchItemAdded(order, response.getServiceMessage());
              break;
            case ERROR_SWITCH_NON_BREAKFAST_LAB:
              listener.onSwitchNonBreakfastLab(order, response.getServiceMessage());
              listener.onCompletionFailure(response.getServiceMessage());
              break;
            default:
              listener.onCompletionFailure(response.getServiceMessage());
          }
        }
      } else if (response.getErrorCode() == ERROR_ORDER_ID_NOT_FOUND
        || response.getErrorCode() == ERROR_ORDER_CHECKED_IN) {
        // Without a body, these codes mean the bag's order id is stale. The request is repeated
        // with the id cleared, and the listener hears from that second request instead.
        handleInvalidOrderId(shoppingBag, deliveryAddress, listener);
      } else if (response.getErrorCode() == ERROR_INVALID_BAG_ITEM) {
        if (listener != null) {
          listener.onInvalidBagItem(null, response.getServiceMessage());
        }
      } else if (response.getErrorCode() == ERROR_ORDER_OFFER_ERROR_LU) {
        if (listener != null) {
          listener.onOfferError(null, response.getServiceMessage());
        }
      } else if (response.getErrorCode() == ERROR_BREAKFAST_AND_LUNCH_ITEMS_ADDED) {
        if (listener != null) {
          listener.onBreakfastAndLunchItemAdded(null, response.getServiceMessage());
        }
      } else if (response.getErrorCode() == ERROR_SWITCH_NON_BREAKFAST_LAB) {
        if (listener != null) {
          listener.onSwitchNonBreakfastLab(null, response.getServiceMessage());
        }
      } else if (listener != null) {
        // Without a body, ERROR_ORDER_OFFER_ERROR and ERROR_ORDER_OVER_LIMIT are not singled out
        // and reach the listener as a plain onCompletionFailure.
        listener.onCompletionFailure(response.getServiceMessage());
      }
    };
  }

  /**
   * The flag is static, so whichever pricing call runs next consumes it. Normally that is the
   * getTaxAndTotal call made right here, which resets this bag's order id before the request is
   * rebuilt.
   */
  void handleInvalidOrderId(ShoppingBag shoppingBag, DeliveryAddress deliveryAddress, GetTaxAndTotalResponseListener<ServiceOrder> listener) {
    /*
     * Force to clear oldOrderID on retry and re-get tax and total without an order ID.
     */
    sShouldClearOrderId.set(true);
    getTaxAndTotal(shoppingBag, deliveryAddress, listener);
  }

  /**
   * Localized generic server error text, used when the delivery submit stream ends with an
   * exception.
   */
  private static String getGenericServiceError() {
    return EvretroApplication.getInstance().getString(R.string.server_error);
  }

  /**
   * Submit the order to Wendy's API.
   *
   * @param shoppingBag - The shopping bag to submit.
   * @param passcode    - The passcode used for CVV
   * @param listener    - The listener used for submission
   */
  @Override
  public void submitOrder(final ShoppingBag shoppingBag, String passcode,
                          final DeliveryDetails deliveryDetails, final GooglePayData googlePayData, final SubmitOrderResponseListener<Order> listener, String checkoutId) {
    // There are three paths. Mode id 3 with delivery details goes through OrderingApiManager as an
    // RxJava stream that reports an int status code. Google Pay and all other payments go through
    // the order network, which reports a string status code. Every path ends in
    // handleSubmitOrderSuccess or handleSubmitOrderFailure.
    OrderMode orderMode = shoppingBag.getOrderMode();
    if (orderMode != null && orderMode.getId() == OrderMode.DELIVERY_ID && deliveryDetails != null) {
      // The completion lambda passed here is empty; the outcome is read only through the Observer
      // below.
      OrderingApiManager.submitOrderWithDelivery(shoppingBag, passcode, deliveryDetails, response -> {

      }, new Observer<SubmitOrderResponse>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(SubmitOrderResponse response) {
          // Only this delivery success passes the returned SubmitOrder along, which supplies the
          // delivery tracking URL.
          if (response.isSuccessResponse()) {
            handleSubmitOrderSuccess(shoppingBag, deliveryDetails, response.getOrder(), listener);
          } else {
            handleSubmitOrderFailure(response.getStatusCode(), response.getServiceMessage(), listener);
            mAnalyticsCore.trackErrorModelEvent(response.getServiceMessage(), response.getServiceMessage(), false, response.getServiceMessage(), response.getServiceMessage(), pageTypeRestuarant);
          }
        }

        @Override
        public void onError(Throwable e) {
          EvretroLog.Log(TAG + ": " + e.getMessage(), e);
          // Status 0 matches no known code. A stream error therefore reaches the listener as
          // onCompletionFailure with the generic message, and observers see ERROR.
          handleSubmitOrderFailure(0, getGenericServiceError(), listener);
        }

        @Override
        public void onComplete() {

        }
      }, googlePayData);
    } else {
      if (shoppingBag.getPaymentType() == PaymentType.GOOGLE_PAY) {
        // Google Pay passes its payment data and an empty checkout id; the branch below passes
        // null payment data and the caller's checkoutId.
        mOrderNetwork.submitOrder(shoppingBag, shoppingBag.getPaymentType(), passcode, googlePayData, response -> {
          if (response.isSuccessResponse()) {
            handleSubmitOrderSuccess(shoppingBag, deliveryDetails, null, listener);
          } else {
            // -1 is kept when the status code is missing or not numeric, which lands in the
            // default failure branch. For example, "131" parses to ERROR_ORDER_VERIFY_CVV and
            // triggers onVerifyCvv.
            int statusCode = -1;
            try {
              statusCode = Integer.parseInt(response.getStatusCode());
            } catch (Exception e) {

            }
            handleSubmitOrderFailure(statusCode, response.getServiceMessage(), listener);
            mAnalyticsCore.trackErrorModelEvent(response.getServiceMessage(), response.getServiceMessage(), false, response.getServiceMessage(), response.getServiceMessage(), pageTypeRestuarant);
          }
        }, "");
      } else {
        mOrderNetwork.submitOrder(shoppingBag, shoppingBag.getPaymentType(), passcode, null, response -> {
          if (response.isSuccessResponse()) {
            handleSubmitOrderSuccess(shoppingBag, deliveryDetails, null, listener);
          } else {
            int statusCode = -1;
            try {
              statusCode = Integer.parseInt(response.getStatusCode());
            } catch (Exception e) {

            }
            handleSubmitOrderFailure(statusCode, response.getServiceMessage(), listener);
            mAnalyticsCore.trackErrorModelEvent(response.getServiceMessage(), response.getServiceMessage(), false, response.getServiceMessage(), response.getServiceMessage(), pageTypeRestuarant);
          }
        }, checkoutId);
      }
    }
  }

  /**
   * Builds the local Order from the submitted bag in SUBMIT state, saves it, and tells the
   * listener before the observers. The tracking URL is set only when a SubmitOrder is passed,
   * which happens only on the delivery path.
   */
  private void handleSubmitOrderSuccess(ShoppingBag shoppingBag, DeliveryDetails deliveryDetails, SubmitOrder submitOrder, SubmitOrderResponseListener<Order> listener) {
    // Save last submitted order.
    Order order = new Order();
    order.updateFromBag(shoppingBag, deliveryDetails);
    order.setStatus(OrderStatus.SUBMIT);
    order.setLocation(shoppingBag.getLocation());
    order.setOrderMode(shoppingBag.getOrderMode());
    // Set delivery instructions
    if (deliveryDetails != null) {
      if (deliveryDetails.getInstructions() != null) {
        order.setDeliveryInstruction(deliveryDetails.getInstructions());
      }
    }
    if (submitOrder != null) {
      order.setDeliveryTrackingUrl(submitOrder.getDeliveryTrackingUrl());
    }
    mOrderPersistence.saveOrder(order);
    if (listener != null) {
      listener.onCompletionSuccess(order);
    }
    notifyObservers(order.getStatus(), order);
  }

  /**
   * Maps a status code to a callback. The previous-order, CVV and breakfast-missed codes reach
   * only the listener. Any other code reaches the listener and also broadcasts ERROR to observers
   * with a null order, so observers must accept a null order.
   */
  private void handleSubmitOrderFailure(int statusCode, String errorMessage, SubmitOrderResponseListener<Order> listener) {
    switch (statusCode) {
      case ERROR_ANOTHER_ORDER_ALREADY_SUBMITTED:
        if (listener != null) {
          listener.onPreviousOrderSubmitted(errorMessage);
        }
        break;
      case ERROR_ORDER_VERIFY_CVV:
        if (listener != null) {
          listener.onVerifyCvv();
        }
        break;
      case ERROR_BREAKFAST_MISSED:
        if (listener != null) {
          listener.onBreakfastMissedEvent(null, errorMessage);
        }
        break;
      default:
        if (listener != null) {
          listener.onCompletionFailure(errorMessage);
        }
        notifyObservers(OrderStatus.ERROR, null, errorMessage);
        break;
    }
  }


  /**
   * We need to update carry out time for the order to properly send notifications.
   * Will map to the scheduled Checkin Service
   *
   * @param bag      - The bag needing the carry out time updated.
   * @param listener - The listener for updating carry out times
   */
  @Override
  public void updateCarryOutTime(final ShoppingBag bag, final CoreBaseResponseListener<CheckInResponse> listener) {
    // Carry-out time for a bag is set through scheduleOrder, so this behaves the same way: an
    // empty CheckInResponse on success and no callback on failure.
    scheduleOrder(bag, listener);
  }

  /**
   * we need to update carry out time for the order to properly send notification
   *
   * @param modifyOrderRequest object representing modify Request
   * @param listener           is the listener for updating carryout time
   */

  @Override
  public void modifyCarryOutTime(final ModifyOrderRequest modifyOrderRequest, final CoreBaseResponseListener<ModifyOrderRequest> listener) {
    // On success the listener gets back the same request object that was sent, not data from the
    // server.
    mOrderNetwork.updateCarryOutTime(modifyOrderRequest, response -> {
      if (listener != null) {
        if (response.isSuccessResponse()) {
          listener.onCompletionSuccess(modifyOrderRequest);
        } else {
          listener.onCompletionFailure(response.getServiceMessage());
        }
      }
    });
  }

  /**
   * After an order is successfully submitted, this is called to build and save the local Order
   * with information received from the server.
   *
   * @param bag              - The current shopping bag.
   * @param deliveryDetails- Client information attached to the order.
   * @param listener         - Listener triggered when the request is complete.
   */
  @Override
  public void getRecentSubmittedOrder(final ShoppingBag bag, final DeliveryDetails deliveryDetails, final CoreBaseResponseListener<Order> listener) {
    mOrderNetwork.getRecentSubmittedOrder(bag.getOrderId(), response -> {
      if (response.isSuccessResponse()) {
        Order order = new Order();
        order.updateFromBag(bag, deliveryDetails);
        // The order is rebuilt from the local bag. The server response adds only the delivery
        // tracking URL of its first order, when one is present.
        if (response.getData() != null && !response.getData().getOrders().isEmpty() && response.getData().getOrders().get(0) != null)
        order.setDeliveryTrackingUrl(response.getData().getOrders().get(0).getDeliveryTrackingUrl());
        order.setStatus(OrderStatus.SUBMIT);
        order.setLocation(bag.getLocation());
        order.setOrderMode(bag.getOrderMode());
        mOrderPersistence.saveOrder(order);
        if (listener != null) {
          listener.onCompletionSuccess(order);
        }
        notifyObservers(order.getStatus(), order);
      } else {
        if (listener != null) {
          listener.onCompletionFailure(response.getServiceMessage());
        }
        // A failure broadcasts ERROR with a null order to observers, as handleSubmitOrderFailure
        // does.
        notifyObservers(ERROR, null, response.getServiceMessage());
      }
    });
  }

  @Override
  public void getLatestOrder(final CoreBaseResponseListener<RecentOrder> listener) {
    mOrderNetwork.getLatestOrder(orderDataNetworkResponse -> {
      if (orderDataNetworkResponse.isSuccessResponse()) {

        // finalOrder is the server's most recent order, or null when the response has no data or
        // no orders.
        OrderData finalOrder = null;
        if (orderDataNetworkResponse.getData() != null && !orderDataNetworkResponse.getData().getOrders().isEmpty()) {
          finalOrder = orderDataNetworkResponse.getData().getOrders().get(0);
        }
        // lastLocalOrder is the first stored order in SUBMIT or GO_MANUAL, taken in whatever order
        // persistence returns them.
        List<Order> submittedOrders = getSubmittedOrders();
        Order lastLocalOrder = null;

        if (submittedOrders != null && !submittedOrders.isEmpty()) {
          lastLocalOrder = submittedOrders.get(0);
        }


        /*
         * Triple case should never happen but if we somehow get back a null even though
         * we have an order then something is off so just clear the data and bag.
         */
        if (finalOrder == null && lastLocalOrder != null && lastLocalOrder.getStatus() == SUBMIT) {
          // Only delivery orders are cleared here.
          if (lastLocalOrder.getOrderModeId() == OrderMode.DELIVERY_ID) {
            cancelLocalOrder(lastLocalOrder);
          }
        }
        // A negative order id counts as no order and skips straight to the null result at the end.
        if (finalOrder != null && finalOrder.getOrderId() >= 0) {

          ShoppingBag bag = mShoppingBagPersistence.restore();
          long bagOrderId = 0;
          if (bag != null) {
            bagOrderId = bag.getOrderId();
          }
          RecentOrder recentOrder = RecentOrder.fromRecentData(finalOrder);
          // The server order is saved as the recent order before the scheduled check-in adjustment
          // below.
          saveRecentOrder(Order.fromRecentOrder(recentOrder));
          /*
          A fulfilled pickup order with a scheduled check-in counts as submitted until its buffer time has passed.
           */
          if (recentOrder.getScheduledCheckIn() != null && recentOrder.getOrderModeId() == OrderMode.CARRY_OUT_ID && recentOrder.getOrderStatus() == FULFILLED) {

            // For example, a check-in time of 12:00 with bufferTime 15 gives 12:15. With a
            // location utcOffset of -500 the zone is -5 hours, so at 12:10 store time the order is
            // reported as SUBMIT and at 12:20 it stays FULFILLED. The last two digits are
            // minutes, so -530 gives -5:30. A parse failure or missing data is caught and
            // leaves the status unchanged.
            try {
              DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
              DateTime scheduledCheckinTime = formatter.parseDateTime(recentOrder.getScheduledCheckIn().getCheckInTime());
              int bufferTime = recentOrder.getScheduledCheckIn().getBufferTime();
              DateTime bufferTimeStamp = scheduledCheckinTime.plusMinutes(bufferTime);
              LocalDateTime currentDateTime = new DateTime(DateTimeZone.UTC).withZone(recentOrder.getLocation().getUtcOffsetZone()).toLocalDateTime();
              LocalDateTime bufferDateTime = bufferTimeStamp.toLocalDateTime();
              if (currentDateTime.isBefore(bufferDateTime)) {
                recentOrder.setOrderStatus(SUBMIT);
              }
            } catch (Exception e) {

            }
          }

          // With a local submitted order: if the server's latest order is both that order and the
          // bag's order, SUBMIT saves and returns it. Any other status clears the local order and
          // bag and falls through to the null result.
          if (lastLocalOrder != null) {

            // If the last order ID is equal to the current bag order id and the order status is submitted.
            if (recentOrder.getOrderId() == lastLocalOrder.getOrderId() && recentOrder.getOrderId() == bagOrderId) {
              // Check and see if the order status has changed.
              if (recentOrder.getOrderStatus() == SUBMIT) {
                mOrderPersistence.saveOrder(Order.fromRecentOrder(recentOrder));
                listener.onCompletionSuccess(recentOrder);
                return;
              } else {
                cancelLocalOrder(lastLocalOrder);
              }
              // We found a new order status change
            } else {

              // Submitted so send back
              if (recentOrder.getOrderStatus() == SUBMIT) {
                // A different server order that is still SUBMIT is saved and returned. A breakfast
                // flag of "Y" also switches the bag's menu type to breakfast.
                mOrderPersistence.saveOrder(Order.fromRecentOrder(recentOrder));
                if (finalOrder.getBreakfastFlg().equalsIgnoreCase("Y")) {
                  CoreConfig.shoppingBagCoreInstance().setOrderMenuType(Menu.MenuType.BREAKFAST_MENU);
                }
                listener.onCompletionSuccess(recentOrder);
                return;
              }

              // A local mode 3 order is settled by asking the server for that specific order;
              // getLocalSubmittedOrder answers the listener itself.
              if (lastLocalOrder.getOrderModeId() == OrderMode.DELIVERY_ID) {
                getLocalSubmittedOrder(lastLocalOrder, listener);
                return;
              }

              if ((lastLocalOrder.getStatus() == FAILED || recentOrder.getOrderStatus() == FULFILLED || recentOrder.getOrderStatus() == DELIVERED)) {
                // Either the local order failed or the server order is finished, so clear local state
                cancelLocalOrder(lastLocalOrder);
              }
            }
          } else {
            // With no local order, only a server order in SUBMIT is saved and returned.
            if (recentOrder.getOrderStatus() == SUBMIT) {
              mOrderPersistence.saveOrder(Order.fromRecentOrder(recentOrder));
              listener.onCompletionSuccess(recentOrder);
              return;
            }
          }
        }
        // Every path that did not return above ends here with a null success, meaning there is no
        // order in progress.
        if (listener != null) {
          listener.onCompletionSuccess(null);
        }
      } else {
        if (listener != null) {
          listener.onCompletionFailure(orderDataNetworkResponse.getServiceMessage());
        }
      }
    });
  }

  @Override
  public void getLatestOrderMobile(CoreBaseResponseListener<RewardHistoryResponse> response, boolean forceListenerResponse, int noOfOrders, int offSet) {
    // With forceListenerResponse, the cached history is delivered at once, and the network result
    // is delivered again only if it differs from the cache.
    final RewardHistoryResponse cachedHistory = mOrderPersistence.retrieveRewardHistory();
    if (cachedHistory != null && forceListenerResponse) {
      response.onCompletionSuccess(cachedHistory);
    }

    mOrderNetwork.getLatestOrderMobile(rewardHistoryResponse -> {

      if (rewardHistoryResponse.isSuccessResponse()) {
        if (cachedHistory != null && forceListenerResponse) {
          List<OrderData> cachedOrders = cachedHistory.getOrders();
          List<OrderData> responseOrders = rewardHistoryResponse.getData().getOrders();
          ExpiringRewards cachedExpiringRewards = cachedHistory.getExpiringRewards();
          List<ExpiringRewards.RewardPointItem> cachedExpiringSoon = new ArrayList<>();
          List<ExpiringRewards.RewardPointItem> expiringSoonResponse = new ArrayList<>();
          List<ExpiringRewards.RewardPointItem> cachedExpired = new ArrayList<>();
          List<ExpiringRewards.RewardPointItem> expiredResponse = new ArrayList<>();
          // The reward lists stay empty when either side lacks expiring rewards. Their sizes then
          // both match at 0, and that comparison has nothing to test.
          if (cachedExpiringRewards != null && rewardHistoryResponse.getData().getExpiringRewards() != null) {
            cachedExpiringSoon = cachedExpiringRewards.getExpiringSoon();
            expiringSoonResponse = rewardHistoryResponse.getData().getExpiringRewards().getExpiringSoon();
            cachedExpired = cachedExpiringRewards.getExpired();
            expiredResponse = rewardHistoryResponse.getData().getExpiringRewards().getExpired();
          }
          // Differences are looked for in this order. A different number of orders is delivered
          // at once. If the order lists are the same size, each list is checked against the other
          // with contains.
          if (cachedOrders.size() != responseOrders.size()) {
            response.onCompletionSuccess(rewardHistoryResponse.getData());
          } else if (!cachedOrders.containsAll(responseOrders) || !responseOrders.containsAll(cachedOrders)) {
            //compare two lists
            for (OrderData recent : responseOrders) {
              if (!cachedOrders.contains(recent)) {
                response.onCompletionSuccess(rewardHistoryResponse.getData());
                mOrderPersistence.saveRewardHistory(rewardHistoryResponse.getData());
                break;
              }
            }
            for (OrderData orderData : cachedOrders) {
              if (!responseOrders.contains(orderData)) {
                response.onCompletionSuccess(rewardHistoryResponse.getData());
                mOrderPersistence.saveRewardHistory(rewardHistoryResponse.getData());
                break;
              }
            }
          } else if (cachedExpired.size() == expiredResponse.size() && !cachedExpired.containsAll(expiredResponse)) {
            for (ExpiringRewards.RewardPointItem responseItem : expiredResponse) {
              if (!cachedExpired.contains(responseItem)) {
                response.onCompletionSuccess(rewardHistoryResponse.getData());
                mOrderPersistence.saveRewardHistory(rewardHistoryResponse.getData());
                break;
              }
            }
          } else if (cachedExpiringSoon.size() == expiringSoonResponse.size() && !cachedExpiringSoon.containsAll(expiringSoonResponse)) {
            for (ExpiringRewards.RewardPointItem responseItem : expiringSoonResponse) {
              if (!cachedExpiringSoon.contains(responseItem)) {
                response.onCompletionSuccess(rewardHistoryResponse.getData());
                mOrderPersistence.saveRewardHistory(rewardHistoryResponse.getData());
                break;
              }
            }
          } else if (cachedExpired.size() != expiredResponse.size() || cachedExpiringSoon.size() != expiringSoonResponse.size()) {
            response.onCompletionSuccess(rewardHistoryResponse.getData());
          }
        } else {
          // Without a cache or without forcing, the fresh data always goes straight to the
          // listener.
          response.onCompletionSuccess(rewardHistoryResponse.getData());
        }
        // With forceListenerResponse the fresh data is saved whenever present, so the cache is
        // refreshed even when nothing new was delivered.
        if (rewardHistoryResponse.getData() != null &&
          forceListenerResponse) {
          mOrderPersistence.saveRewardHistory(rewardHistoryResponse.getData());
        }
      } else if (response != null) {
        response.onCompletionFailure(rewardHistoryResponse.getServiceMessage());
      }

    }, forceListenerResponse, noOfOrders, offSet);
  }

  /**
   * Saves and returns the given order once the request completes. The response itself, including a
   * failure, is never examined.
   */
  private void sendSubmittedOrderBack(final RecentOrder finalOrder, final CoreBaseResponseListener<RecentOrder> listener) {
    // Request the submitted order, then save and return the given order.
    mOrderNetwork.getRecentSubmittedOrder(finalOrder.getOrderId(), response -> {
      mOrderPersistence.saveOrder(Order.fromRecentOrder(finalOrder));
      if (listener != null) {
        listener.onCompletionSuccess(finalOrder);
      }
    });
  }


  /**
   * Get the order receipt from the remote and update the local data.
   * If successful, the receipt is saved as the recent order.
   *
   * @param orderId  - The ID of the order to get the receipt for.
   * @param listener - The listener triggered when the request is complent.
   */
  @Override
  public void getOrderReceipt(long orderId, final CoreBaseResponseListener<RecentOrder> listener) {
    mOrderNetwork.getOrderReceipt(orderId, response -> {
      if (listener != null) {
        if (response.isSuccessResponse()) {
          // The whole callback, including saving the recent order, runs only when a listener is
          // given. A success with no orders is reported as a failure with the localized
          // receipt-not-found text.
          if (response.getData() != null && !response.getData().getOrders().isEmpty()) {
            RecentOrder data = RecentOrder.fromRecentData(response.getData().getOrders().get(0));
            saveRecentOrder(Order.fromRecentOrder(data));
            listener.onCompletionSuccess(data);
          } else {
            listener.onCompletionFailure(EvretroApplication.getInstance().getString(R.string.error_receipt_not_found));
          }
        } else {
          listener.onCompletionFailure(response.getServiceMessage());
        }
      }
    });
  }


  @Override
  public void updateOrderStatus(final Order order, OrderStatus status, final CoreBaseResponselessListener listener) {
    ShoppingBag shoppingBag = mShoppingBagPersistence.restore();
    // Moving a SUBMIT order back to TAX_AND_TOTAL or CREATED cancels it on the server. The local
    // order is removed right away, without waiting for that response.
    final boolean cancelOnline = order.getStatus() == SUBMIT && (status == TAX_AND_TOTAL || status == CREATED);
    if (cancelOnline) {
      // Cancel online.
      mOrderNetwork.cancelOrder(order, response -> {
        if (response.isSuccessResponse()) {
          if (listener != null) {
            listener.onCompletionSuccess();
          }
          mAnalyticsCore.trackEvent(new OrderCanceledEvent());
        } else if (response.getErrorCode() == ERROR_ORDER_CHECKED_IN) {
          // ERROR_ORDER_CHECKED_IN is reported to the listener as a success, and the canceled
          // event and survey events are recorded.
          if (listener != null) {
            listener.onCompletionSuccess();
          }
          mAnalyticsCore.trackEvent(new OrderCanceledEvent());
          cancelOrderSurveyManagerEvent(order, shoppingBag);
        } else if (listener != null) {
          listener.onCompletionFailure(response.getServiceMessage());
        }
      });
      removeOrder(order);
      order.setStatus(status);
    } else {
      order.setStatus(status);
      mOrderPersistence.updateOrder(order);
    }
    // CREATED detaches the bag from the server order, using the same no-order marker as
    // removeOrderFromShoppingBag.
    if (status == CREATED) {
      shoppingBag.setOrderId(-2147483648L);
    }
    // The bag restored at the start is saved back with any change. Unless a server cancel was
    // started, whose callback answers the listener, the listener is then called synchronously.
    mShoppingBagPersistence.saveBag(shoppingBag);
    if (!cancelOnline) {
      listener.onCompletionSuccess();
    }
  }

  /**
   * Get all of the orders that are in the SUBMIT or GO_MANUAL state
   *
   * @return - A list of all submitted orders.
   */
  @Override
  public List<Order> getSubmittedOrders() {
    // GO_MANUAL orders count as submitted too, so checkIfOrderIsInPipeLine and getLatestOrder see
    // them. The list keeps the order that persistence returns.
    List<Order> orders = mOrderPersistence.getAllOrders();
    List<Order> submittedOrders = new ArrayList<>();
    for (Order order : orders) {
      if (order.getStatus() == SUBMIT || order.getStatus() == GO_MANUAL) {
        submittedOrders.add(order);
      }
    }
    return submittedOrders;
  }

  /**
   * @return - Return last saved Order
   */
  @Override
  public Order getSavedOrder() {
    return mOrderPersistence.getSavedOrder();
  }

  @Override
  public void clearSavedOrder() {
    mOrderPersistence.clearSavedOrder();
  }

  @Override
  public void savedOrder(Order saveOrder) {
    mOrderPersistence.saveOrder(saveOrder);
  }

  @Override
  public void saveRecentOrder(Order order) {
    mOrderPersistence.saveRecentOrder(order);
  }

  @Override
  public Order getRecentOrder() {
    return mOrderPersistence.getRecentOrder();
  }

  @Override
  public Boolean checkIfOrderIsInPipeLine(Order order) {
    // True only when the given order is SUBMIT and at least one stored order is SUBMIT or
    // GO_MANUAL; the stored match need not be the given order.
    if (order != null && order.getStatus() == SUBMIT) {//if it is not empty return true
      if (!getSubmittedOrders().isEmpty())
        return true;
      else
        return false;
    } else
      return false;
  }

  @Override
  public Order getOrderById(long orderId) {
    return mOrderPersistence.getOrderById(orderId);
  }

  @Override
  public void checkForOrderStatusChange(Order order) {
    // Observers are notified only when the stored order with the same id equals the given one, and
    // they receive the stored order's status. No stored order means no notification.
    if (order != null) {
      Order cachedOrder = mOrderPersistence.getOrderById(order.getOrderId());
      if (order.equals(cachedOrder)) {
        notifyObservers(cachedOrder.getStatus(), cachedOrder);
      }
    }
  }

  @Override
  public Observable<SubtotalResponse> getSubtotal(final List<BagItem> items, final String siteId) {
    // Returns the stream from OrderingApiManager directly; nothing here subscribes to it.
    return OrderingApiManager.getSubtotal(items, siteId);
  }

  @Override
  public void addOrderObserver(OrderObserver observer) {
    // Observers are held until removed. The queue is static, so registering through any instance
    // means hearing the notifications sent by all of them.
    sObservers.add(observer);
  }

  @Override
  public void removeOrderObserver(OrderObserver observer) {
    sObservers.remove(observer);
  }

  private void notifyObservers(OrderStatus status, Order order) {
    notifyObservers(status, order, null);
  }

  private void notifyObservers(OrderStatus status, Order order, String errorMessage) {
    if (sObservers.isEmpty()) {
      return;
    }
    // A snapshot copy is iterated, so observers that add or remove themselves during a callback do
    // not change who is notified in this round.
    StreamSupport.stream(new ArrayList<>(sObservers)).forEach(observer -> {
      observer.onOrderStatusChange(status, order, errorMessage);
    });
  }

  /**
   * Clears the saved bag and the cached priced bag. The cached response remains, but with no bag
   * to match against it is never returned.
   */
  public void clearBag() {
    mShoppingBagPersistence.clear();
    sLastShoppingBag.set(null);
  }

  /**
   * Deletes the stored order, drops the pricing cache and stops geofence tracking; the cancel,
   * check-in and status-change paths all go through here.
   */
  private void removeOrder(Order order) {
    mOrderPersistence.deleteOrder(order);
    sLastShoppingBag.set(null);
    sLastOrderResponse.set(null);
    /* Once there is no order, stop geofencing*/
    GeofenceManager.getInstance().stopGeofenceTracking(EvretroApplication.getInstance());
  }

  /**
   * Static, so callers without an instance can force the next getTaxAndTotal to go to the network
   * and to drop the bag's order id.
   */
  public static void clearPreviousTaxAndTotal() {
    sLastShoppingBag.set(null);
    sLastOrderResponse.set(null);
    sShouldClearOrderId.set(true);
  }

  /**
   * Returns the first SUBMIT or GO_MANUAL order, or null when there is none.
   */
  private Order getLastLocalOrder() {
    Order lastOrder = null;
    List<Order> submittedOrders = getSubmittedOrders();
    if (submittedOrders != null && !submittedOrders.isEmpty()) {
      lastOrder = submittedOrders.get(0);
    }
    return lastOrder;
  }

  /**
   * Asks the server for one order. If it is CANCEL or DELIVERED, the local order and bag are
   * cleared and the server order is returned. Otherwise, including on failure or an empty list,
   * the listener gets null.
   */
  public void getLocalSubmittedOrder(Order lastLocalOrder, CoreBaseResponseListener<RecentOrder> listener) {
    mOrderNetwork.getRecentSubmittedOrder(lastLocalOrder.getOrderId(), response -> {
      if (response != null && response.isSuccessResponse() && !response.getData().getOrders().isEmpty()) {
        OrderData data = response.getData().getOrders().get(0);
        RecentOrder.fromRecentData(data);
        OrderStatus orderStatus = data.getStatus();
        if (orderStatus == CANCEL || orderStatus == DELIVERED) {
          cancelLocalOrder(lastLocalOrder);
          if (listener != null) {
            listener.onCompletionSuccess(RecentOrder.fromRecentData(data));
          }
          return;

        }
      }
      if (listener != null)
        listener.onCompletionSuccess(null);
    });
  }
}
