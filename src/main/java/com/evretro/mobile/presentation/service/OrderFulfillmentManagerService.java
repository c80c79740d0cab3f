/*
 * Runs as a started Android service that drives check-in for the user's submitted orders.
 * onStartCommand loads the submitted orders from OrderCore, may start geofence tracking, and hands
 * a copy of them to the shared OrderFulfillmentManager, with resultInterface as its callback. A
 * fulfillment completion leads to a check-in through OrderCore, and that listener schedules a
 * Medallia alarm, updates the order status screen and drops the order from mSubmittedOrders. A
 * cancel error code leads to an OrderCore cancel, and that listener reloads the orders and
 * restarts fulfillment. The service stops itself once mSubmittedOrders is empty, and onDestroy
 * stops the fulfillment manager.
 */
package com.evretro.mobile.presentation.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.component.geofence.GeofenceManager;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.notification.medallia.MedalliaNotificationManager;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences;
import com.evretro.mobile.presentation.activity.HomeActivity;
import com.evretro.mobile.presentation.activity.NavOrderActivity;
import com.evretro.mobile.presentation.activity.OrderStatusActivity;
import com.evretro.mobile.presentation.model.OrderStatus;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;
import com.evretro.mobile.proximity.FulfillmentOrder;
import com.evretro.mobile.proximity.OrderFulfillmentManager;
import com.evretro.mobile.proximity.event.fulfillment.FulfillmentErrorEvent;
import com.evretro.mobile.proximity.event.fulfillment.FulfillmentEvent;
import com.evretro.mobile.proximity.workflow.FulfillmentWorkflow;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Hilt fills medalliaNotificationManager during super.onCreate(), before any start command or
 * listener can use it.
 */
@AndroidEntryPoint
public class OrderFulfillmentManagerService extends Hilt_OrderFulfillmentManagerService {


    public static final String TAG = "OrderFulfillmentManagerService";

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Stays null until onStartCommand finds submitted orders, which is why the cancel listener,
     * doOrderSuccessfulCheckIn and onDestroy all check it for null.
     */
    private OrderFulfillmentManager mOrderFulfillmentManager;
    /**
     * The service's own list of orders still waiting for check-in. It is reloaded from OrderCore
     * on each start and after a cancel, shortened by each successful check-in, and the service
     * stops when it becomes empty.
     */
    private List<Order> mSubmittedOrders;
    /**
     * Rebuilt on every onStartCommand, and it must be set before any callback runs because every
     * listener and handler calls it.
     */
    private OrderCore mOrderManager;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Last order handed to checkInOrder; the failure listener retries and notifies with this order
     * instead of the one the callback passes in.
     */
    private Order mCheckInOrder;

    /**
     * Local broadcast actions and their extra keys, sent only while OrderStatusActivity is
     * visible; receivers read the header and message strings under the matching *_KEY names.
     */
    public static final String CHECK_IN_SUCCESSFULL = "com.evretro.mobile.presentation.service.OrderFulfillmentManagerService.CHECK_IN_SUCCESSFUL";
    public static final String ORDER_CHECKING_IN = "com.evretro.mobile.presentation.service.OrderFulfillmentManagerService.ORDER_CHECKING_IN";
    public static final String ORDER_BF_EXPIRED_IN = "com.evretro.mobile.presentation.service.OrderFulfillmentManagerService.ORDER_BF_EXPIRED_IN";
    public static final String ORDER_BF_DINE_IN_NOT_AVAILABLE_IN = "com.evretro.mobile.presentation.service.OrderFulfillmentManagerService.ORDER_BF_DINE_IN_NOT_AVAILABLE_IN";
    public static final String ORDER_EARLY_LUNCH_CHECK_IN = "com.evretro.mobile.presentation.service.OrderFulfillmentManagerService.ORDER_EARLY_LUNCH_CHECK_IN";
    public static final String BF_EXPIRED_HEADER_KEY = "BF_EXPIRED_HEADER_KEY";
    public static final String BF_EXPIRED_HEADER_MESSAGE_KEY = "BF_EXPIRED_HEADER_MESSAGE_KEY";
    public static final String BF_DINE_IN_NOT_AVAILABLE_HEADER_KEY = "BF_DINE_IN_NOT_AVAILABLE_HEADER_KEY";
    public static final String BF_DINE_IN_NOT_AVAILABLE_MESSAGE_KEY = "BF_DINE_IN_NOT_AVAILABLE_MESSAGE_KEY";
    public static final String ORDER_EARLY_LUNCH_CHECK_IN_MSG_KEY = "ORDER_EARLY_LUNCH_CHECK_IN_MSG_KEY";

    @Inject
    MedalliaNotificationManager medalliaNotificationManager;

    /**
     * Receives OrderCore's check-in results for the order set in checkInOrder.
     */
    private OrderCore.OrderCheckInResponseListener<Order> mCheckinOrderListener = new OrderCore.OrderCheckInResponseListener<Order>() {
        @Override
        public void onCompletionSuccess(Order order) {
            // The alarm is scheduled before the submitted list is trimmed, and
            // mCancelOrderListener later cancels it by order id.
            medalliaNotificationManager.scheduleAlarmNotification(order);
            doOrderSuccessfulCheckIn(order);
        }

        @Override
        public void onCompletionFailure(Order order, String message) {
            EvretroLog.LogError(TAG + ": Order Checking failed due to: " + message);

            // Only an ERROR status starts another check-in, with the same mCheckInOrder and this
            // same listener; any other failure is only logged.
            if (order.getStatus() == OrderStatus.ERROR) {
                mOrderManager.checkInOrder(mCheckInOrder, mCheckinOrderListener);
            }

            // Show order check in failure notification when the app is not in the foreground
            if (!EvretroApplication.isApplicationInForeground()) {
                showCheckInErrorNotification(mCheckInOrder);
            }
        }

        @Override
        public void onCompletionFailure(String message) {

        }

        @Override
        public void onBreakFastExpiredEvent(Order order, String bfExpiredHeader, String bfExpiredMSg) {

            // When the status screen is not visible the breakfast event is dropped; nothing is
            // queued or shown as a notification.
            if (OrderStatusActivity.isActivityVisible()) {
                final Intent intent = new Intent(ORDER_BF_EXPIRED_IN);
                intent.putExtra(BF_EXPIRED_HEADER_KEY, bfExpiredHeader);
                intent.putExtra(BF_EXPIRED_HEADER_MESSAGE_KEY, bfExpiredMSg);
                mBroadcastManager.sendBroadcast(intent);
            }
        }

        @Override
        public void onBreakFastDineInNotAvailable(Order order, String bfDineInNotAvailableHeader, String bfDineInNotAvailableMsg) {
            // Follows the same visibility rule as the breakfast-expired event, with its own action
            // and keys.
            if (OrderStatusActivity.isActivityVisible()) {
                final Intent intent = new Intent(ORDER_BF_DINE_IN_NOT_AVAILABLE_IN);
                intent.putExtra(BF_DINE_IN_NOT_AVAILABLE_HEADER_KEY, bfDineInNotAvailableHeader);
                intent.putExtra(BF_DINE_IN_NOT_AVAILABLE_MESSAGE_KEY, bfDineInNotAvailableMsg);
                mBroadcastManager.sendBroadcast(intent);
            }
        }

        @Override
        public void onEarlyLunchCheckIn(Order order, String earlyLunchCheckInMsg) {
            if (OrderStatusActivity.isActivityVisible()) {
                final Intent intent = new Intent(ORDER_EARLY_LUNCH_CHECK_IN);
                intent.putExtra(ORDER_EARLY_LUNCH_CHECK_IN_MSG_KEY, earlyLunchCheckInMsg);
                mBroadcastManager.sendBroadcast(intent);
            }
        }
    };

    /**
     * Receives the result of the OrderCore.cancelOrder call made in cancelOrder; on success it
     * decides whether the service keeps running.
     */
    private CoreBaseResponseListener<Long> mCancelOrderListener = new CoreBaseResponseListener<Long>() {
        @Override
        public void onCompletionSuccess(Long orderId) {
            // Undoes the alarm that the check-in listener scheduled for this order.
            medalliaNotificationManager.cancelScheduledAlarmNotification(orderId);

            // Shows a toast while the app is in front, and otherwise a system notification with id
            // 1.
            if (EvretroApplication.isApplicationInForeground()) {
                Toast.makeText(OrderFulfillmentManagerService.this, R.string.order_status_cancelled, Toast.LENGTH_LONG).show();
            } else {
                showCancelNotification();
            }

            // The list is reloaded from OrderCore instead of edited locally, then a fresh copy
            // goes to the fulfillment manager so it restarts with only the remaining orders.
            mSubmittedOrders = mOrderManager.getSubmittedOrders();
            // Make sure there are still orders to fulfill
            if (!mSubmittedOrders.isEmpty() && mOrderFulfillmentManager != null) {
                mOrderFulfillmentManager.startFulfillmentProcess(new ArrayList<>(mSubmittedOrders),
                        resultInterface);
            } else {
                // Make sure it stops if there are no orders
                EvretroLog.LogWarning(TAG + "No submitted orders stopping service");
                stopSelf();
            }
        }

        @Override
        public void onCompletionFailure(String message) {
            EvretroLog.LogError(TAG + ": Order Cancelling failed due to: " + message);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service only supports being started; returning null means clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Obtained once here, before any start command, because every visibility-gated broadcast
        // in the listeners goes through it.
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * The intent is never read, so when the system restarts the service after START_STICKY with a
     * null intent, it reloads the same state from OrderCore.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A fresh OrderCore is built on every start command, and the listeners use whichever
        // instance was built last.
        mOrderManager = CoreConfig.buildOrderCore();
        mSubmittedOrders = mOrderManager.getSubmittedOrders();
        // The region decides which preference flag turns on quick-pickup carry-out: the US flag in
        // the US region, the Canada flag otherwise.
        boolean isCarryoutQuickPickupFlowEnabled = (LocaleUtil.isUSRegion()) ? EvretroSharedPreferences.QuickPickupCarryoutUSEnabled.getBooleanValue(
                EvretroSharedPreferences.getDefaultContext()).booleanValue() : EvretroSharedPreferences.QuickPickupCarryoutCanadaEnabled.getBooleanValue(EvretroSharedPreferences.getDefaultContext()).booleanValue();

        // make sure that there are submitted orders, otherwise stop the service
        if (!mSubmittedOrders.isEmpty()) {
            EvretroLog.LogWarning(TAG + "Starting up the fulfillment framework:" + this);

            if (LocaleUtil.isUSRegion()) {
                // Only the first submitted order's mode is checked here and below, so later orders
                // have no effect on geofence tracking.
                boolean mQuickPickupCarryoutEnabled = false;
                // order mode 2: carry out with quick pickup skips geofence tracking
                if (isCarryoutQuickPickupFlowEnabled
                        && mSubmittedOrders.get(0).getOrderMode().getId() == OrderMode.CARRY_OUT_ID) {
                    mQuickPickupCarryoutEnabled = true;
                }
                // Geofence tracking starts unless the first order's mode id is 3 or quick-pickup
                // carry-out applies. For example, in the US with the flag on, mode 2 gives no
                // tracking, while with the flag off, mode 2 gives tracking.
                if (mSubmittedOrders != null && !mSubmittedOrders.isEmpty() && mSubmittedOrders.get(0).getOrderMode().getId() != OrderMode.DELIVERY_ID && !mQuickPickupCarryoutEnabled) {
                    GeofenceManager.getInstance().startGeofenceTracking(EvretroApplication.getInstance());
                }
            }

            // This is a shared singleton. The service passes it a copy of its list, so later
            // removals in doOrderSuccessfulCheckIn do not change what the manager was given.
            mOrderFulfillmentManager = OrderFulfillmentManager.getInstance();
            mOrderFulfillmentManager.startFulfillmentProcess(new ArrayList<>(mSubmittedOrders),
                    resultInterface);
            // START_STICKY asks the system to recreate the service if it is killed while orders
            // remain.
            return START_STICKY;
        } else {
            EvretroLog.LogWarning(TAG + "There are no submitted orders. Going to stop manager");
            // Geofence tracking is stopped even if this start never began it.
            GeofenceManager.getInstance().stopGeofenceTracking(EvretroApplication.getInstance());
            stopSelf();
            // START_NOT_STICKY keeps the system from recreating a service that has nothing to do.
            return START_NOT_STICKY;
        }

    }

    /**
     * mCheckInOrder is set before the OrderCore call, so the failure listener already sees this
     * order even if the result arrives at once.
     */
    private synchronized void checkInOrder(Order order) {
        mCheckInOrder = order;
        mOrderManager.checkInOrder(order, mCheckinOrderListener);
    }

    /**
     * Called after a successful check-in. Mode id 4 with the status screen visible only gets a
     * broadcast, any other non-zero mode opens OrderStatusActivity with CLEAR_TOP, and mode 0
     * opens nothing.
     */
    private void doOrderSuccessfulCheckIn(Order order) {

        // show order status screen
        if (order.getOrderModeId() == OrderMode.CURBSIDE_ID && OrderStatusActivity.isActivityVisible()) {
            final Intent intent = new Intent(CHECK_IN_SUCCESSFULL);
            mBroadcastManager.sendBroadcast(intent);
        } else if (order.getOrderModeId() != OrderMode.DRIVE_THRU_ID) {
            Intent intent = new Intent(this, OrderStatusActivity.class);
            intent.putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, order);
            intent.putExtra(OrderStatusActivity.UPDATING_ORDER_STATUS_EXTRA, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        EvretroLog.Log(TAG + ": Checking submitted orders: " + mSubmittedOrders);

        // Clean up because fulfillment finished
        int indexToRemove = -1;
        // A linear search by order id removes the first match. Example: with ids 5 and 7 in the
        // list, a check-in of 7 finds index 1 and leaves [5], so the service keeps running; the
        // later check-in of 5 empties the list.
        for (int i = 0; i < mSubmittedOrders.size(); i++) {
            if (mSubmittedOrders.get(i).getOrderId() == order.getOrderId()) {
                indexToRemove = i;
                break;
            }
        }

        // A check-in for an id not in the list, such as a second success for the same order,
        // leaves the list as it is.
        if (indexToRemove >= 0) {
            mSubmittedOrders.remove(indexToRemove);
        }

        // stop the service once no submitted orders are left
        if (mSubmittedOrders.isEmpty() && mOrderFulfillmentManager != null) {
            // The service only stops here when onStartCommand has set mOrderFulfillmentManager;
            // onDestroy then stops that manager.
            EvretroLog.Log(TAG + ": Stopping order fulfillment framework");
            stopSelf();
        }
    }

    /**
     * Opens the status screen with the order first unless it is in sight (a start would pause it,
     * and a cancel answered while it is paused would not reach it), then asks OrderCore to cancel
     * it; mCancelOrderListener handles the outcome.
     */
    private void cancelOrder(Order order) {
        // Tell the order status screen to update
        Intent intent = new Intent(this, OrderStatusActivity.class);
        intent.putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, order);
        intent.putExtra(OrderStatusActivity.UPDATING_ORDER_STATUS_EXTRA, true);
        // SINGLE_TOP reuses an OrderStatusActivity already on top of the task instead of stacking
        // a new one, unlike the CLEAR_TOP used for check-in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!OrderStatusActivity.isActivityVisible()) {
            startActivity(intent);
        }
        mOrderManager.cancelOrder(order, mCancelOrderListener);
    }

    @Override
    public void onDestroy() {
        EvretroLog.LogWarning(TAG + "On Destroy called");
        if (mOrderFulfillmentManager != null) {
            // stopAll on the shared singleton halts fulfillment for every order the service passed
            // to it.
            mOrderFulfillmentManager.stopAll();
        }
        mCompositeDisposable.clear();
        super.onDestroy();
    }
    /**
     * The fulfillment manager calls this for each order's outcome. The handlers look the order up
     * in OrderCore by id and skip it when none is found.
     */
    private FulfillmentWorkflow.FulfillmentEventCallback resultInterface = new FulfillmentWorkflow.FulfillmentEventCallback() {
        @Override
        public void onFulfillmentComplete(FulfillmentEvent fulfillmentEvent) {
            handleOrderCheckin(fulfillmentEvent);
        }

        @Override
        public void onFulfillmentFailure(FulfillmentErrorEvent fulfillmentErrorEvent) {
            EvretroLog.Log(TAG + ": Fulfillment failure of " + fulfillmentErrorEvent.getErrorMessage() + " with id of " + fulfillmentErrorEvent.getErrorCode());

            // Codes other than -100 and -101 are only logged.
            switch (fulfillmentErrorEvent.getErrorCode()) {
                // order cancelled
                case -100:
                    handleCancel(fulfillmentErrorEvent.getOrder());
                    break;
                // order expired
                case -101:
                    handleOrderExpiration(fulfillmentErrorEvent.getOrder());
                    break;
            }
        }

        private void handleCancel(FulfillmentOrder order) {
            EvretroLog.LogWarning(TAG + "Cancel with OrderID: " + order.getOrderId());
            Order serviceOrder = mOrderManager.getOrderById(order.getOrderId());
            if (serviceOrder != null) {
                cancelOrder(serviceOrder);
            }
        }

        // Removes the order locally with no listener, so unlike a cancel there is no toast, no
        // alarm cancel, no list reload and no stop of the service.
        private void handleOrderExpiration(FulfillmentOrder order) {
            Order serviceOrder = mOrderManager.getOrderById(order.getOrderId());
            if (serviceOrder != null) {
                mOrderManager.cancelLocalOrder(serviceOrder);
            }
        }

        private void handleOrderCheckin(FulfillmentEvent fulfillmentEvent) {
            EvretroLog.LogWarning(TAG + "Success with OrderID and BeaconID");
            Order serviceOrder = mOrderManager.getOrderById(fulfillmentEvent.getOrder().getOrderId());
            if (serviceOrder != null) {
                // A visible status screen only gets a broadcast. Otherwise the screen is opened
                // with the order and with flags telling it that a check-in is running and whether
                // the app was in the background.
                if (OrderStatusActivity.isActivityVisible()) {

                    final Intent intent = new Intent(ORDER_CHECKING_IN);
                    mBroadcastManager.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(OrderFulfillmentManagerService.this, OrderStatusActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA,
                            serviceOrder);
                    intent.putExtra(OrderStatusActivity.CHECKING_IN_ORDER_EXTRA, true);
                    intent.putExtra(OrderStatusActivity.APP_LAUNCHED_FROM_BACKGROUND_EXTRA, !EvretroApplication.isApplicationInForeground());

                    startActivity(intent);
                }


                // The check-in is requested after the screen update in both branches.
                checkInOrder(serviceOrder);
            }
        }
    };

    /**
     * Shows a simple self-dismissable notification to tell the user that their
     * order has been successfully cancelled.
     */
    private void showCancelNotification() {
        String title = getString(R.string.order_canceled_note_title);
        String message = getString(R.string.order_canceled_note_message);
        // Tapping the cancel notification opens HomeActivity, and SINGLE_TOP with CLEAR_TOP reuse
        // an existing instance.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        createNotification(title, message, 1, intent);
    }

    /**
     * Id 2 keeps check-in errors apart from cancel notifications (id 1); a new notification of
     * either kind replaces the previous one of that kind.
     */
    private void showCheckInErrorNotification(Order order) {
        String title = getString(R.string.order_check_in_error_note_title);
        String message = getString(R.string.order_order_check_in_error_note_message);
        Intent intent = new Intent(this, OrderStatusActivity.class);
        intent.putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, order);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        createNotification(title, message, 2, intent);
    }

    /**
     * Builds and posts a notification that opens resultIntent when tapped, with a back stack of
     * NavOrderActivity's declared parents followed by resultIntent.
     */
    private void createNotification (String title, String message, int notificationId,
                                     Intent resultIntent) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(NavOrderActivity.class);

        stackBuilder.addNextIntent(resultIntent);

        // With request code 0 and FLAG_UPDATE_CURRENT, a PendingIntent that matches an earlier one
        // gets the newest extras instead of keeping the old ones.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = "";
        // setAutoCancel removes the notification once it is tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this,channelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentIntent(resultPendingIntent)
                        .setAutoCancel(true);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // getSystemService may return null, and then nothing is posted.
        if (mNotificationManager != null)
            mNotificationManager.notify(notificationId, mBuilder.build());
    }
}
