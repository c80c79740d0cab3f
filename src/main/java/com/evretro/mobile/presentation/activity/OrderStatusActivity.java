/*
 * Shows the status of one submitted order and keeps it current until the order is done, cancelled
 * or has failed. onCreate reads the order and options from the launching intent and picks one of
 * three fragment layouts from the order's mode id and a region-specific quick pick-up flag. While
 * resumed, the activity observes the order core and a local broadcast receiver fed by the
 * fulfillment service, and answers status changes by swapping fragments, showing alerts or leaving
 * the screen. Fragments call back through the contract methods to check in, cancel or modify the
 * order.
 */
package com.evretro.mobile.presentation.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.component.geofence.GeofenceManager;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.CoreBaseResponselessListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.model.AppLaunchEvent;
import com.evretro.mobile.core.analytics.model.PageType;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.core.util.InAppRattingUtil;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences;
import com.evretro.mobile.presentation.contracts.OrderStatusContract;
import com.evretro.mobile.presentation.fragment.OrderStatusFragment;
import com.evretro.mobile.presentation.fragment.OrderStatusStepOneFragment;
import com.evretro.mobile.presentation.fragment.OrderStatusStepTwoFragment;
import com.evretro.mobile.presentation.fragment.OrderSubmittingDialogFragment;
import com.evretro.mobile.presentation.fragment.QuickPickUpFragment;
import com.evretro.mobile.presentation.handlers.OrderStatusEventHandler;
import com.evretro.mobile.presentation.model.OrderStatus;
import com.evretro.mobile.presentation.model.RecentOrder;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.DeliveryDetails;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.util.OrderStatusListener;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;
import com.evretro.mobile.presentation.widget.EvretroAlertCustomBuilder;
import com.evretro.mobile.proximity.presentation.CancelButton;
import com.evretro.mobile.proximity.presentation.CheckInButton;
import com.evretro.mobile.proximity.util.LocationUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class OrderStatusActivity extends EvretroActivity implements OrderStatusContract.ViewModelHandler, OrderCore.OrderObserver, OrderStatusListener {

    private static final String TAG = OrderStatusActivity.class.getSimpleName();
    /**
     * Static, so every instance shares it: onResume sets it to true and onPause sets it to false,
     * and isActivityVisible reads it.
     */
    private static final AtomicBoolean sActivityVisible = new AtomicBoolean(false);

    public static boolean isActivityVisible() {
        return sActivityVisible.get();
    }

    /**
     * Intent extra keys read in onCreate. After a bag sync, SERVICE_ORDER_EXTRA is written back
     * into this activity's own intent, so fragments that take getIntent().getExtras() as arguments
     * see the synced order.
     */
    public static final String SERVICE_ORDER_EXTRA = "serviceOrder";
    public static final String CHECKING_IN_ORDER_EXTRA = "checking_in_order_extra";
    public static final String UPDATING_ORDER_STATUS_EXTRA = "updating_status_extra";
    public static final String DIRECT_CHECK_IN = "direct_check_in";
    public static final String APP_LAUNCHED_FROM_BACKGROUND_EXTRA = "app_launched_from_background_extra";
    public static final String DELIVERY_DETAILS_EXTRA = "deliveryDetails";
    public static final String OLD_ADDRESS = "old_address";
    public static final String FROM_BAG_ACTIVITY = "from_bag_activity";

    private OrderCore mOrderCore;
    private Order mOrder;
    private DeliveryDetails mDeliveryDetails;
    private OrderStatusStepOneFragment mOrderStatusStepOneFragment;
    private OrderStatusStepTwoFragment mOrderStatusStepTwoFragment;
    private AnalyticsCore mAnalyticsCore;
    private OrderStatusContract.EventHandler mEventHandler;
    private BroadcastReceiver mBroadcastReceiver;
    private ConstraintLayout mToolBarLayout;

    private CheckInButton mCheckInButton;
    private CancelButton mCancelButton;
    /**
     * True when the order's mode id is 0. It stops the "checking in" progress dialog from showing,
     * and a fulfilled order then does not jump to the summary.
     */
    private boolean mIsSilent = false;
    private String oldAddress;
    private OrderStatusFragment orderStatusFragment;
    private OrderSubmittingDialogFragment submittingFragment;
    /**
     * Filled in onCreate from the US or the Canada preference, chosen by region. Together with
     * mode id 2 it decides whether the quick pick-up layout is used.
     */
    private Boolean quickPickUpCarryOutEnable = false;
    /**
     * Set only from the FROM_BAG_ACTIVITY extra. When true, onCreate saves the order instead of
     * syncing the bag and skips the loading dialog.
     */
    private boolean fromBagActivity = false;

    /**
     * The order of steps matters. Extras are read first, because the event handler, the buttons
     * and every fragment are built from mOrder. Fragments are chosen only on first creation, and
     * the receiver and toolbar are set up last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        mToolBarLayout = findViewById(R.id.evretro_toolbar_title_layout);
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(SERVICE_ORDER_EXTRA)) {
                mOrder = (Order) extras.getSerializable(SERVICE_ORDER_EXTRA);
                if (mOrder != null) {
                    // Computed only when an order extra is present; with no order, mIsSilent keeps
                    // its default of false.
                    mIsSilent = mOrder.getOrderModeId() == OrderMode.DRIVE_THRU_ID;
                }
            }
            if (extras.containsKey(DELIVERY_DETAILS_EXTRA)) {
                mDeliveryDetails = extras.getParcelable(DELIVERY_DETAILS_EXTRA);
            }
            if (extras.containsKey(OLD_ADDRESS)) {
                oldAddress = extras.getString(OLD_ADDRESS, "");
            }
            if (extras.containsKey(FROM_BAG_ACTIVITY)) {
                fromBagActivity = extras.getBoolean(FROM_BAG_ACTIVITY, false);
            }

            // The progress dialogs opened from extras are closed later by onOrderStatusChange or
            // by the receiver, which both call dismissProgressDialog.
            if (extras.getBoolean(UPDATING_ORDER_STATUS_EXTRA, false)) {
                showProgressDialog(null);
            }

            // A silent order never shows the "checking in" dialog, whether it comes from this
            // extra or from the broadcast receiver.
            if (extras.getBoolean(CHECKING_IN_ORDER_EXTRA, false) && !mIsSilent) {
                showProgressDialog(R.string.checking_in, null);
            }

            // This event is recorded only when the launch extra marks the app as opened from the
            // background through order fulfillment.
            if (extras.getBoolean(APP_LAUNCHED_FROM_BACKGROUND_EXTRA, false)) {
                // Analytics Event
                AppLaunchEvent appLaunchEvent = new AppLaunchEvent();
                appLaunchEvent.setSource(AppLaunchEvent.ORDER_FULFILLMENT);
                CoreConfig.buildAnalyticsCore().trackEvent(appLaunchEvent);
            }
        }

        // Receives mOrder as it stands now, which is null if the intent carried no order extra.
        // The handler is registered as a disposable of the activity.
        mEventHandler = addDisposable(new OrderStatusEventHandler(this, mOrder));
        mEventHandler.start();

        mOrderCore = CoreConfig.buildOrderCore();
        mCheckInButton = new CheckInButton(this);
        mCancelButton = new CancelButton(this);

        // Each region has its own stored flag, so the same order mode can get different layouts in
        // the two regions.
        if (LocaleUtil.isUSRegion()) {
            quickPickUpCarryOutEnable = EvretroSharedPreferences.QuickPickupCarryoutUSEnabled.getBooleanValue(EvretroSharedPreferences.getDefaultContext());
        } else {
            quickPickUpCarryOutEnable = EvretroSharedPreferences.QuickPickupCarryoutCanadaEnabled.getBooleanValue(EvretroSharedPreferences.getDefaultContext());
        }
        // The sync below runs only when the order core holds at least one submitted order; with
        // none, no progress dialog is opened here.
        List localOrders = mOrderCore.getSubmittedOrders();

        if (!localOrders.isEmpty()) {


            // Coming straight from the bag with an order: the order is saved instead of synced. A
            // review prompt is checked only when the mode id is not 1 and the remote value is not
            // -1.
            if (this.fromBagActivity && mOrder != null) {
                CoreConfig.buildOrderCore().savedOrder(mOrder);
                if (mOrder.getOrderMode().getId() != OrderMode.DINE_IN_ID && RemoteConfigValues.getInAppReview() != -1) {
                    InAppRattingUtil inAppRattingUtil = new InAppRattingUtil();
                    inAppRattingUtil.checkLastInAppDialogDisplayDate(this);
                }
            } else {
                showProgressDialog(null);
                performBagSync(new CoreBaseResponseListener<RecentOrder>() {
                    @Override
                    public void onCompletionSuccess(RecentOrder response) {
                        // A null recent order counts as the order being finished: a toast says so,
                        // onBackPressed sends the user home, and the dialog is closed.
                        if (response == null && !localOrders.isEmpty()) {
                            Toast.makeText(OrderStatusActivity.this, getString(R.string.order_fulfilled_message), Toast.LENGTH_SHORT).show();
                            onBackPressed();
                            dismissProgressDialog();
                        } else if (response != null && mOrder.getOrderMode().getId() == OrderMode.CARRY_OUT_ID && quickPickUpCarryOutEnable) {
                            dismissProgressDialog();
                            dismissProgressDialog(getString(R.string.loading_with_ellipsis));
                            // The synced order replaces the intent extra before the fragment is
                            // rebuilt. showQuickPickUpUI copies the intent extras into the
                            // fragment's arguments, so the fragment shows fresh data.
                            getIntent().putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, Order.fromRecentOrder(response));
                            showQuickPickUpUI();
                        } else {
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onCompletionFailure(String errorMessage) {
                        // On failure, only the dialog that matches the layout in use is closed;
                        // the quick pick-up path closes its "loading…" dialog.
                        if (mOrder.getOrderMode().getId() == OrderMode.CARRY_OUT_ID && quickPickUpCarryOutEnable) {
                            dismissProgressDialog(getString(R.string.loading_with_ellipsis));
                        } else {
                            dismissProgressDialog();
                        }
                    }
                });
            }
        }

        // The check-in and cancel buttons act on this order id when they are clicked later from
        // onCheckInOrder, onCancelOrder or cancelOrder.
        if (mOrder != null) {
            mCheckInButton.setOrderId(mOrder.getOrderId());
            mCancelButton.setOrderId(mOrder.getOrderId());
        }

        // Runs only on first creation. After the activity is recreated, the fragment manager
        // restores the fragment that was showing and mOrderStatusStepOneFragment stays null.
        if (savedInstanceState == null) {
            if (TextUtils.isEmpty(oldAddress)) {
                // The step-one fragment is always built, with or without the old address, but it
                // is committed only in the default branch below.
                mOrderStatusStepOneFragment = OrderStatusStepOneFragment.newInstance(mOrder);
            } else {
                mOrderStatusStepOneFragment = OrderStatusStepOneFragment.newInstance(mOrder, oldAddress);
            }

            // Layout choice: mode id 2 with the flag on uses showQuickPickUpUI, mode id 4 uses
            // showNewCurbSideUI, and every other mode uses the step-one fragment. For example,
            // mode 2 with the flag off falls through to step one.
            if (mOrder != null && mOrder.getOrderMode().getId() == OrderMode.CARRY_OUT_ID && quickPickUpCarryOutEnable) {
                if (mOrder != null) {
                    showQuickPickUpUI();
                    if (!fromBagActivity) {
                        // Arrivals from the bag skip this dialog, because no bag sync runs in that
                        // case to dismiss it.
                        showProgressDialog(getString(R.string.loading_with_ellipsis), null);
                    }

                }
            } else if (mOrder != null && mOrder.getOrderMode().getId() == OrderMode.CURBSIDE_ID) {
                // Also keeps the new fragment in orderStatusFragment, so the CHECK_IN_SUCCESSFUL
                // broadcast can switch it to the receipt.
                showNewCurbSideUI();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_title_container_layout, mOrderStatusStepOneFragment, OrderStatusStepOneFragment.FRAGMENT_TAG)
                        .commit();
            }
        }

        // An order that has already failed gets the error dialog at once. Pressing OK marks it
        // FAILED and moves to the check-in error screen.
        if (mOrder != null && mOrder.getStatus() == OrderStatus.FAILED) {
            showErrorMessage(getString(R.string.order_status_check_in_error_message));
        }

        // One receiver handles all five actions registered in onResume and branches on the action
        // name. Each matched branch closes the progress dialog before it shows anything.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null && intent.getAction().equals("com.evretro.mobile.presentation.service.OrderFulfillmentManagerService.ORDER_BF_EXPIRED_IN")) {
                    // Show the BF expired Alert.
                    dismissProgressDialog();
                    String bfHeader = intent.getStringExtra("BF_EXPIRED_HEADER_KEY");
                    // If the header is missing, a default string takes its place. The message has
                    // no fallback and is passed on as it arrived.
                    if (bfHeader == null)
                        bfHeader = getString(R.string.breakfast_checkin_alert_heading);
                    String bfMessage = intent.getStringExtra("BF_EXPIRED_HEADER_MESSAGE_KEY");
                    showBreakFastExpiredAlert(bfHeader, bfMessage);
                    return;
                }
                // Both the header and the message fall back to default strings. Continuing from
                // this alert changes the order to mode id 0; cancelling puts it back to SUBMIT.
                if (intent.getAction() != null && intent.getAction().equals("com.evretro.mobile.presentation.service.OrderFulfillmentManagerService.ORDER_BF_DINE_IN_NOT_AVAILABLE_IN")) {
                    // Show the Dine In Not Available Alert.
                    dismissProgressDialog();
                    String bfHeader = intent.getStringExtra("BF_DINE_IN_NOT_AVAILABLE_HEADER_KEY");
                    if (bfHeader == null)
                        bfHeader = getString(R.string.breakfast_alert_dining_not_open_heading);
                    String bfMessage = intent.getStringExtra("BF_DINE_IN_NOT_AVAILABLE_MESSAGE_KEY");
                    if (bfMessage == null)
                        bfMessage = getString(R.string.breakfast_alert_dining_not_open_message);
                    showBreakFastDineInNotAvailableAlert(bfHeader, bfMessage);
                    return;
                }
                if (intent.getAction() != null && intent.getAction().equals("com.evretro.mobile.presentation.service.OrderFulfillmentManagerService.ORDER_EARLY_LUNCH_CHECK_IN")) {
                    // Show the Early Lunch Check-in Alert.
                    dismissProgressDialog();
                    // Shown with exitActivity set to true, so dismissing the error sends the user
                    // home.
                    String message = intent.getStringExtra("ORDER_EARLY_LUNCH_CHECK_IN_MSG_KEY");
                    //show error message
                    showErrorMessage(message, true);

                    return;
                }
                if (intent.getAction() != null && intent.getAction().equals("com.evretro.mobile.presentation.service.OrderFulfillmentManagerService.CHECK_IN_SUCCESSFUL")) {
                    // Hide the Progress dialog on the order status screen
                    // And switch the order status screen to the receipt
                    dismissProgressDialog();
                    // The receipt swap happens only when the OrderStatusFragment layout is present
                    // and visible. Other layouts just lose the dialog.
                    if (orderStatusFragment != null && orderStatusFragment.isVisible()) {
                        orderStatusFragment.hideDirectionsAndShowReceipt();
                    }
                } else if (!mIsSilent) {
                    // Reached for ORDER_CHECKING_IN, the only other registered action: the
                    // "checking in" dialog appears unless the order is silent.
                    showProgressDialog(R.string.checking_in, null);
                }
            }
        };

        // Title by mode: mode id 0 gets the "order received" title, and quick pick-up gets no
        // toolbar setup because showQuickPickUpUI already hid the toolbar layout.
        if (mOrder != null && mOrder.getOrderModeId() == OrderMode.DRIVE_THRU_ID) {
            configureToolbar(getString(R.string.order_received_title), R.drawable.ic_cross_with_bubble);
        } else if (mOrder != null && mOrder.getOrderMode() != null && (mOrder.getOrderMode().getId() == OrderMode.CARRY_OUT_ID) && quickPickUpCarryOutEnable) {
            // In QuickPickupUI, toolbar is not needed
        } else {
            // The default title for all other modes, and also the title used when there is no
            // order at all.
            configureToolbar(getString(R.string.order_confirmation), R.drawable.ic_cross_with_bubble);
        }

    }

    /**
     * Hides the toolbar and puts a quick pick-up fragment into the shared container. commitNow
     * makes the swap synchronous, so the bag-sync callback can call this again right away.
     */
    void showQuickPickUpUI() {
        mToolBarLayout.setVisibility(View.GONE);
        QuickPickUpFragment quickPickUpFragment;
        if (TextUtils.isEmpty(oldAddress)) {
            quickPickUpFragment = QuickPickUpFragment.newInstance(mOrder);
        } else {
            quickPickUpFragment = QuickPickUpFragment.newInstance(mOrder, oldAddress);
        }
        // Sets the activity intent's current extras as the fragment's arguments, including any
        // order written back after a sync.
        quickPickUpFragment.setArguments(getIntent().getExtras());
        // Uses the step-one tag, so a lookup by that tag finds whichever fragment sits in the
        // container.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.container_title_container_layout, quickPickUpFragment, OrderStatusStepOneFragment.FRAGMENT_TAG).commitNow();
    }

    /**
     * Same pattern as showQuickPickUpUI, but the fragment is kept in a field so later broadcasts
     * can reach it.
     */
    void showNewCurbSideUI() {
        mToolBarLayout.setVisibility(View.GONE);

        if (TextUtils.isEmpty(oldAddress)) {
            orderStatusFragment = OrderStatusFragment.newInstance(mOrder);
        } else {
            orderStatusFragment = OrderStatusFragment.newInstance(mOrder, oldAddress);
        }
        // The fragment's arguments become the activity intent's extras, the same as in the quick
        // pick-up layout.
        orderStatusFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().
                replace(R.id.container_title_container_layout, orderStatusFragment, OrderStatusStepOneFragment.FRAGMENT_TAG).commitNow();
    }

    /**
     * Steps in order: mark visible, register the receiver, add the observer, ask the core for a
     * status change, go to the summary if the order is done, then start the fulfillment service.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Order Confirmation page Analytics
        mAnalyticsCore.trackScreenView("Confirmation – Wendy’s", this.getClass().getSimpleName(), "Confirmation – Wendy’s", PageType.CHECKOUT.getValue());

        // Cleared again in onPause, so the flag is true only between onResume and onPause.
        sActivityVisible.set(true);
        // The same receiver is registered once per action. The single unregisterReceiver call in
        // onPause removes all five registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("com.evretro.mobile.presentation.service.OrderFulfillmentManagerService.ORDER_CHECKING_IN"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("com.evretro.mobile.presentation.service.OrderFulfillmentManagerService.ORDER_BF_EXPIRED_IN"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("com.evretro.mobile.presentation.service.OrderFulfillmentManagerService.ORDER_BF_DINE_IN_NOT_AVAILABLE_IN"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("com.evretro.mobile.presentation.service.OrderFulfillmentManagerService.ORDER_EARLY_LUNCH_CHECK_IN"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("com.evretro.mobile.presentation.service.OrderFulfillmentManagerService.CHECK_IN_SUCCESSFUL"));

        // Added before the status check, so a change that the check reports reaches
        // onOrderStatusChange.
        mOrderCore.addOrderObserver(this);

        // Update UI to the latest status
        mOrderCore.checkForOrderStatusChange(mOrder);

        // The return value is ignored here, so the fulfillment service still starts even after
        // navigating away.
        navigateToOrderSummaryIfRequired();

        // Start Fulfillment service
        startFulfillmentService();

    }

    /**
     * Returns true after navigating when the order is FULFILLED and not silent, or when the mode
     * id is 3 whatever its status. Callers use the result to stop further handling.
     */
    private boolean navigateToOrderSummaryIfRequired() {
        if (mOrder != null && ((mOrder.getStatus() == OrderStatus.FULFILLED && !mIsSilent)
                || mOrder.getOrderModeId() == OrderMode.DELIVERY_ID)) {
            navigateToOrderSummary();
            return true;
        }
        return false;
    }

    /**
     * Hands the order and delivery details to the summary screen. CLEAR_TOP with SINGLE_TOP reuses
     * a summary already on the stack.
     */
    public void navigateToOrderSummary() {
        Intent order = new Intent(this, OrderSummaryActivity.class);
        order.putExtra("orderExtra", mOrder);
        order.putExtra("deliveryDetailsExtra", mDeliveryDetails);
        order.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(order);
        // In the quick pick-up case (mode id 2 with the flag on) this activity is not finished and
        // stays on the back stack under the summary.
        if (!(mOrder.getOrderMode().getId() == OrderMode.CARRY_OUT_ID && quickPickUpCarryOutEnable)) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigateToHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Mirrors onResume. While paused, the observer and the receiver are removed, so no status
     * callbacks or broadcasts reach the activity.
     */
    @Override
    protected void onPause() {
        mOrderCore.removeOrderObserver(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        super.onPause();
        sActivityVisible.set(false);
    }

    /**
     * Back always goes to the home screen; it never pops the fragment stack or returns to the
     * previous activity.
     */
    @Override
    public void onBackPressed() {
        navigateToHome();
    }

    /**
     * Replaces step one with step two and caps step one at STARTED, as the inline note explains.
     */
    @Override
    public void onContinueToStepTwo() {
        Fragment stepOneFragment = mOrderStatusStepOneFragment != null ? mOrderStatusStepOneFragment
                : getSupportFragmentManager().findFragmentByTag(OrderStatusStepOneFragment.FRAGMENT_TAG);
        mOrderStatusStepTwoFragment = OrderStatusStepTwoFragment.newInstance(mOrder);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_title_container_layout, mOrderStatusStepTwoFragment, OrderStatusStepTwoFragment.FRAGMENT_TAG)
                // Keeping StepOne fragment in STARTED State to stop FRAGMENT LIFECYCLE CALLBACKS methods.
                // Below use of method does not call fragment lifecycle onPause() and onStop()
                .setMaxLifecycle(stepOneFragment, Lifecycle.State.STARTED)
                .commit();
        // Cleared so that GO_MANUAL handling can tell step two is the fragment on show.
        mOrderStatusStepOneFragment = null;
    }

    /**
     * Records the order type, then marks the order GO_MANUAL. The check-in button is clicked only
     * after that update succeeds.
     */
    @Override
    public void onCheckInOrder() {
        mAnalyticsCore.trackTypeOfOrderEvent(mOrder.getOrderMode().getName());
        mOrderCore.updateOrderStatus(mOrder, OrderStatus.GO_MANUAL, new CoreBaseResponselessListener() {
            @Override
            public void onCompletionSuccess() {
                mCheckInButton.callOnClick();
            }

            @Override
            public void onCompletionFailure(String errorMessage) {
                showErrorMessage(errorMessage, false);
            }
        });
    }

    @Override
    public void onChangeOrder() {
        showModifyOrderConfirmation();
    }

    @Override
    public void onCancelOrder() {
        cancelOrder();
    }

    /**
     * Does the same as the "yes" choice in cancelOrder, without asking first. The dialog closes
     * when onOrderStatusChange arrives.
     */
    @Override
    public void onCancelOrderWithoutConfirmation() {
        showProgressDialog(R.string.order_canceling, null);
        mCancelButton.callOnClick();
    }


    /**
     * The observer is removed first, so no further status callbacks reach this screen while the
     * order is being modified.
     */
    @Override
    public void onChangeOrderWithoutConfirmation() {
        mOrderCore.removeOrderObserver(this);
        mEventHandler.confirmModifyOrder(mOrder, null);
    }

    @Override
    public void onLocationClick() {
        getDirections();
    }

    /**
     * Returns the order read from the intent; it is null when the launch carried no order extra.
     */
    @Override
    public Order getData() {
        return mOrder;
    }

    /**
     * Only "modify it" proceeds, and it detaches the observer before passing the order to the
     * event handler with no new mode. "Keep" just closes the dialog.
     */
    @Override
    public void showModifyOrderConfirmation() {
        new EvretroAlertBuilder(this)
                .setTitle(getString(R.string.order_update_title))
                .setMessage(R.string.order_update_message)
                .setPositiveButton(R.string.modify_it, (dialog, which) -> {
                    dialog.cancel();
                    mOrderCore.removeOrderObserver(this);
                    mEventHandler.confirmModifyOrder(mOrder, null);
                })
                .setNegativeButton(R.string.keep, (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Tracks the error first, then builds the dialog on the UI thread. Whatever dismisses the
     * dialog goes home when exitActivity is true.
     */
    @Override
    public void showErrorMessage(final String message, final boolean exitActivity) {
        // Error model analytics
        mAnalyticsCore.trackErrorModelEvent("error", message, false, "", "", "");
        runOnUiThread(() ->
                AlertUtil.errorDialog(this, message)
                        .setOnDismissListener(d -> {
                            if (exitActivity)
                                navigateToHome();
                        }).show());
    }

    /**
     * Starts two activities as one stack, so pressing back in the bag lands on NavOrderActivity.
     * Then this screen finishes.
     */
    @Override
    public void navigateToShoppingBag() {
        Intent startBag = new Intent(this, BagActivity.class);
        startBag.putExtra(EvretroActivity.CALLING_ENTITY_EXTRA, this.getClass().getSimpleName());
        startBag.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivities(new Intent[]{new Intent(this, NavOrderActivity.class), startBag});
        finish();
    }

    @Override
    public void navigateToHome() {
        goToHomeScreen("Order Status");
    }

    /**
     * Asks for confirmation. "Yes" shows the canceling dialog and clicks the cancel button, and
     * the result comes back through onOrderStatusChange.
     */
    private void cancelOrder() {
        new EvretroAlertBuilder(this)
                .setTitle(R.string.cancel_order_title)
                .setMessage(R.string.cancel_order_message)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    dialog.dismiss();
                    showProgressDialog(R.string.order_canceling, null);
                    mCancelButton.callOnClick();
                })
                .setNegativeButton(R.string.no, (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Builds a maps directions address from the restaurant's latitude and longitude. It opens with
     * an outbound-link analytics label that includes the restaurant id.
     */
    private void getDirections() {
        EvretroLocation location = this.mOrder.getLocation();
        String refinedLinkText = "Google Maps | Restaurant " + location.getId() + " Address Detail";
        String googleUrl = "http://maps.google.com/?daddr=" + location.getLat() + "," + location.getLng();
        PresentationUtil.openURLWithOutboundAnalytics(this, googleUrl, "Link Click", refinedLinkText);
    }

    /**
     * Closes any progress dialog for every update, then drops updates for other orders, then
     * checks for the summary, and only then branches on the status.
     */
    @Override
    public void onOrderStatusChange(OrderStatus status, final Order order, final String errorMessage) {
        EvretroLog.Log(TAG + ": Order Status updating: " + status);
        dismissProgressDialog();
        // Only a non-null order with a different id is ignored; an update with a null order is
        // handled as if it were for this order.
        if (order != null && order.getOrderId() != mOrder.getOrderId()) {
            return;
        }

        // Navigate to the order summary if the order is done
        if (navigateToOrderSummaryIfRequired()) return;


        // For CANCEL, the service restarts and the user goes home: after an error alert when a
        // message is given, or at once when there is none.
        if (status == OrderStatus.CANCEL) {
            // Start the Fulfillment service
            startFulfillmentService();
            if (!TextUtils.isEmpty(errorMessage)) {
                new EvretroAlertBuilder(this)
                        .setTitle(R.string.error)
                        .setMessage(errorMessage)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            navigateToHome();
                        }).show();
            } else {
                navigateToHome();
            }
        } else if (status == OrderStatus.ERROR ) {
            // The status is recorded locally. The user stays on this screen unless a message is
            // present; then the alert's OK goes home.
            mOrder.setStatus(OrderStatus.ERROR);
            if (!TextUtils.isEmpty(errorMessage)) {
                new EvretroAlertBuilder(this)
                        .setTitle(R.string.error)
                        .setMessage(errorMessage)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            navigateToHome();
                        }).show();
            }
        } else if (status == OrderStatus.GO_MANUAL) {
            // For manual check-in: if step one is attached, it is updated in place; if step two is
            // attached, step one is rebuilt with the updated order and swapped back in.
            mOrder.setStatus(OrderStatus.GO_MANUAL);
            // Start the Fulfillment service
            startFulfillmentService();
            // Update the step fragments for a manual check-in
            if (mOrderStatusStepOneFragment != null && mOrderStatusStepOneFragment.isAdded()) {
                mOrderStatusStepOneFragment.updateOrder(mOrder);
            } else if (mOrderStatusStepTwoFragment != null && mOrderStatusStepTwoFragment.isAdded()) {
                mOrderStatusStepOneFragment = OrderStatusStepOneFragment.newInstance(mOrder);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_title_container_layout, mOrderStatusStepOneFragment, OrderStatusStepOneFragment.FRAGMENT_TAG)
                        // Keeping StepTwo fragment in STARTED State to stop FRAGMENT LIFECYCLE CALLBACKS methods.
                        // Below use of method does not call fragment lifecycle onPause() and onStop()
                        .setMaxLifecycle(mOrderStatusStepTwoFragment, Lifecycle.State.STARTED)
                        .commit();
                // Cleared to mirror onContinueToStepTwo, so the field that is not null always
                // names the step on show.
                mOrderStatusStepTwoFragment = null;
            }
        } else if (status == OrderStatus.FAILED) {
            // The FAILED path uses the one-argument error dialog, which ends on the check-in error
            // screen.
            runOnUiThread(() -> showErrorMessage(errorMessage));
        }

        // Error model analytics
        mAnalyticsCore.trackErrorModelEvent("error", errorMessage, false, "", "", "");
    }

    /**
     * A dialog that cannot be cancelled, so OK is the only way out. OK marks the order FAILED and,
     * on success, opens the check-in error screen with the order and finishes this activity.
     */
    private void showErrorMessage(String errorMessage) {
        // The help text goes on a new line after the message; for example, "Timeout" becomes
        // "Timeout" followed by the help string.
        final String displayedErrorMessage = errorMessage + "\n" + getString(R.string.fatal_error_talk_to_somebody);

        new EvretroAlertBuilder(this)
                .setTitle(getString(R.string.error))
                .setMessage(displayedErrorMessage)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    mOrderCore.updateOrderStatus(mOrder, OrderStatus.FAILED, new CoreBaseResponselessListener() {
                        @Override
                        public void onCompletionSuccess() {
                            Intent order = new Intent(OrderStatusActivity.this, OrderCheckInErrorActivity.class);
                            order.putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, mOrder);
                            order.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(order);
                            OrderStatusActivity.this.finish();
                        }

                        @Override
                        public void onCompletionFailure(String errorMessage) {
                            showErrorMessage(errorMessage, true);
                        }
                    });
                })
                .setCancelable(false)
                .show();
    }

    /**
     * A dialog that cannot be cancelled. OK opens NavOrderActivity and finishes this screen, so
     * the user starts a new order.
     */
    private void showBreakFastExpiredAlert(String bfHeader, String bfMessage) {
        new EvretroAlertBuilder(this)
                .setTitle(bfHeader)
                .setMessage(bfMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(OrderStatusActivity.this, NavOrderActivity.class);
                        startActivity(intent);
                        OrderStatusActivity.this.finish();
                    }
                })
                .show();
    }

    /**
     * "Continue" changes the order to the mode found by getDriveThruOrderMode. "Cancel" puts the
     * order back to SUBMIT and restarts the fulfillment service.
     */
    private void showBreakFastDineInNotAvailableAlert(String bfHeader, String bfMessage) {
        new EvretroAlertCustomBuilder(this)
                .setTitle(bfHeader)
                .setMessage(bfMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.continue_string, (dialog, which) -> {
                    // The observer is detached before the modify request, the same as in
                    // showModifyOrderConfirmation.
                    mOrderCore.removeOrderObserver(this);
                    mEventHandler.confirmModifyOrder(mOrder, getDriveThruOrderMode());
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    // Put the order back to submitted and restart the fulfillment service.
                    updateOrderStatusToSubmit();
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * A linear search over the shopping bag's order modes for the first with id 0. It returns null
     * when no mode matches or the list is empty.
     */
    private OrderMode getDriveThruOrderMode() {
        List<OrderMode> orderModes = CoreConfig.shoppingBagCoreInstance().getOrderModes();
        OrderMode driveThruOrderMode = null;
        for (OrderMode mode : orderModes) {
            if (mode.getId() == 0) {
                driveThruOrderMode = mode;
                break;
            }
        }
        return driveThruOrderMode;
    }

    /**
     * The status update is sent with no listener, so the service starts without waiting for the
     * update to finish.
     */
    private void updateOrderStatusToSubmit() {
        mOrderCore.updateOrderStatus(mOrder, OrderStatus.SUBMIT, null);
        Intent fulfillmentService = new Intent(this, OrderFulfillmentManagerService.class);
        startService(fulfillmentService);
    }

    /**
     * Opens home with CLEAR_TOP and SINGLE_TOP, tags the analytics calling entity and adds the
     * geofence order-status flag. It does not finish this activity.
     */
    private void goToHomeScreenWithGeofence() {
        Intent homeScreen = new Intent(this, HomeActivity.class);
        homeScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!TextUtils.isEmpty("Order Status")) {
            homeScreen.putExtra(EvretroActivity.CALLING_ENTITY_EXTRA, "Order Status");
        }
        // Flag that home is opened from the geofence order status.
        homeScreen.putExtra(EvretroActivity.CALLING_FROM_GEOFENCE_ORDER_STATUS, true);
        startActivity(homeScreen);
    }

    /**
     * Reacts only to request code 1000 with a non-empty result, and only the first entry is
     * checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1000 && grantResults.length > 0) {

            // A denial records status 4 through LocationUtil; a grant asks the geofence manager to
            // check in against the current geofence.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                LocationUtil.setOrderLocationPermissionStatus(4);
            } else {
                GeofenceManager.getInstance().checkInCurrentGeoFence();
            }
        }

    }

    /**
     * Returns this activity for the contract, so collaborators can get an Activity without holding
     * the concrete type.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
