/*
 * Runs the delivery-details step of checkout. It shows DeliveryDetailsFragment, takes the
 * submitted details and tip changes from it, and passes them to a SubmitOrderEventHandler, which
 * reports back through the SubmitOrderContract.ViewModelHandler methods below. Submission goes in
 * a set order: the delivery details are sent first, then sucessDeliveryOrderInfo either opens a
 * one-time-card web page or calls submitOrder directly, and a stored card can first pass a CVV
 * check started by verifyCvv. The bag, the passcode and the last submitted DeliveryDetails are
 * kept in fields so that later callbacks can reuse them. The outcome is returned through setResult
 * as RESULT_OK, SUBMIT_ORDER_PREVIOUSLY_SUBMITTED_RESULT_CODE or BREAKFAST_FAILURE.
 */
package com.evretro.mobile.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.notification.medallia.MedalliaNotificationManager;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.presentation.contracts.SubmitOrderContract;
import com.evretro.mobile.presentation.fragment.BreakfastErrorDialogFragment;
import com.evretro.mobile.presentation.fragment.DeliveryDetailsFragment;
import com.evretro.mobile.presentation.fragment.DeliveryOtherTipFragment;
import com.evretro.mobile.presentation.fragment.OrderSubmittingDialogFragment;
import com.evretro.mobile.presentation.handlers.SubmitOrderEventHandler;
import com.evretro.mobile.presentation.model.PaymentType;
import com.evretro.mobile.presentation.model.bag.DeliveryDetails;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;
import com.evretro.mobile.presentation.model.menu.Menu;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.util.PresentationUtil;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

@AndroidEntryPoint
public class DeliveryDetailsActivity extends Hilt_DeliveryDetailsActivity
        implements SubmitOrderContract.ViewModelHandler,
        DeliveryDetailsFragment.DeliveryDetailsFragmentListener,
        DeliveryOtherTipFragment.DeliveryOtherTipFragmentListener {

    /**
     * Result code set when the breakfast-missed dialog is confirmed, after the bag has been
     * switched to the lunch menu and emptied.
     */
    public static final int BREAKFAST_FAILURE = 5;
    /**
     * Key of the Intent extra that onCreate reads into mPasscode, which is later passed to
     * submitOrder.
     */
    public static final String PCODE_EXTRA = "pcode_extra";
    /**
     * Result code set by previousOrderSubmitted, with no data Intent.
     */
    public static final int SUBMIT_ORDER_PREVIOUSLY_SUBMITTED_RESULT_CODE = 4;
    public static final String SHOPPING_BAG_EXTRA = "shopping_bag_extra";
    /**
     * Keys of the extras on the RESULT_OK Intent built in successShowOrderStatus, holding the
     * Order and the DeliveryDetails.
     */
    public static final String SUBMIT_ORDER_SUCCESS_EXTRA = "submit_order_success_extra";
    public static final String SUBMIT_ORDER_SUCCESS_DELIVERY_DETAILS_EXTRA = "submit_order_success_delivery_details_extra";
    /**
     * Parcelable DeliveryAddress extra, handed to the fragment only when the fragment is first
     * created.
     */
    public static final String DELIVERY_ADDRESS_EXTRA = "delivery_address_extra";
    /**
     * Request codes that onActivityResult uses to tell the CVV check apart from the one-time card
     * page, so the two values must differ.
     */
    private static final int STORED_CARD_VERIFY_CVV_KEY_REQUEST_CODE = 8400;
    private static final int ONE_TIME_CREDIT_CARD_KEY = 7300;
    private static final String DELIVERY_DETAILS_STATE = "delivery_details_state";
    /**
     * Assigned by Hilt through DeliveryDetailsActivity_MembersInjector, which writes the field
     * directly and therefore needs it to be package-private.
     */
    @Inject
    MedalliaNotificationManager medalliaNotificationManager;
    private ShoppingBag mShoppingBag;
    private SubmitOrderContract.EventHandler mEventHandler;
    private DeliveryDetailsFragment mDeliveryDetailsFragment;
    private OrderSubmittingDialogFragment mOrderSubmittingFragment;
    private ShoppingBagCore mShoppingBagCore;
    /**
     * Null when the launching Intent has no PCODE_EXTRA.
     */
    private String mPasscode = null;
    /**
     * Holds the details from the latest onSubmitButtonClicked so that sucessDeliveryOrderInfo and
     * the CVV result submit the same details. It is null until the first submit.
     */
    private DeliveryDetails mDeliveryDetails = null;
    private AnalyticsCore mAnalyticsCore;

    @Override
    protected void onCreate(final Bundle initState) {
        super.onCreate(initState);
        setContentView(R.layout.activity_container);

        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance();
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();
        mEventHandler = addDisposable(new SubmitOrderEventHandler(this));
        mEventHandler.start();

        // Without a current bag there is nothing to submit, so the activity closes at once. Every
        // later method reads mShoppingBag without a null check.
        mShoppingBag = mShoppingBagCore.getCurrentShoppingBag();
        if (mShoppingBag == null) {
            finish();
            return;
        }

        final Intent data = getIntent();
        final DeliveryAddress deliveryAddress = data.getParcelableExtra(DELIVERY_ADDRESS_EXTRA);
        mPasscode = data.getStringExtra(PCODE_EXTRA);

        // Runs only on a fresh start, because after recreation the FragmentManager restores the
        // fragment itself and adding it again would stack a duplicate. In that case
        // mDeliveryDetailsFragment is taken from the restored fragments instead, and the submitted
        // details from the saved state, for a CVV check that returns after the recreation.
        if (initState == null) {
            mDeliveryDetailsFragment = DeliveryDetailsFragment.newInstance(deliveryAddress);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.container_title_container_layout,
                            mDeliveryDetailsFragment,
                            mDeliveryDetailsFragment.getFragmentTag()
                    ).commit();
        } else {
            mDeliveryDetails = initState.getParcelable(DELIVERY_DETAILS_STATE);
            for (final Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored instanceof DeliveryDetailsFragment) {
                    mDeliveryDetailsFragment = (DeliveryDetailsFragment) restored;
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        outState.putParcelable(DELIVERY_DETAILS_STATE, mDeliveryDetails);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A successful CVV check resumes submission with the stored bag and details, and the
        // return skips the super call. A successful one-time card page ends this screen with
        // RESULT_OK and no data, unlike successShowOrderStatus, which attaches the order. Non-OK
        // results for either code fall through to super.
        if (requestCode == STORED_CARD_VERIFY_CVV_KEY_REQUEST_CODE && resultCode == RESULT_OK) {
            mEventHandler.verifyCvvComplete(mShoppingBag, mDeliveryDetails);
            return;
        } else if (requestCode == ONE_TIME_CREDIT_CARD_KEY && resultCode == RESULT_OK) {
            setResult(RESULT_OK, null);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /* Override Base methods */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Up navigation first unwinds the tip screen pushed by onOtherTipButtonClicked and hides
        // the keyboard. The base class handles the item only when the back stack is empty.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            PresentationUtil.hideSoftKeyboard(this);
            fragmentManager.popBackStack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /* Interface Implementation */
    @Override
    public void showSubmitOrderLoading() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Prevents a second progress dialog from stacking when loading is reported more than once.
        final boolean isLoadingShowing = mOrderSubmittingFragment != null
                && mOrderSubmittingFragment.isVisible();
        if (isLoadingShowing) {
            return;
        }

        mOrderSubmittingFragment = OrderSubmittingDialogFragment.newInstance();
        // The dialog is not cancelable, so the user cannot dismiss it while submission runs.
        // commitAllowingStateLoss keeps a callback that arrives after onSaveInstanceState from
        // throwing IllegalStateException.
        mOrderSubmittingFragment.setCancelable(false);
        fragmentManager
                .beginTransaction()
                .add(mOrderSubmittingFragment, OrderSubmittingDialogFragment.FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void hideSubmitOrderLoading() {
        // Does nothing if no loading dialog was ever created; otherwise it dismisses the most
        // recently created one.
        if (mOrderSubmittingFragment == null) {
            return;
        }

        mOrderSubmittingFragment.dismissAllowingStateLoss();
    }

    @Override
    public void successShowOrderStatus(final Order order, final DeliveryDetails deliveryDetails) {
        // Schedules a notification for the placed order, then returns the order and its details to
        // the caller in the RESULT_OK Intent.
        medalliaNotificationManager.scheduleAlarmNotification(order);
        final Intent data = new Intent();
        data.putExtra(SUBMIT_ORDER_SUCCESS_EXTRA, order);
        data.putExtra(SUBMIT_ORDER_SUCCESS_DELIVERY_DETAILS_EXTRA, deliveryDetails);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void previousOrderSubmitted(final String serviceMessage) {
        // The service message is not shown here; the caller learns of this case only from the
        // result code.
        setResult(SUBMIT_ORDER_PREVIOUSLY_SUBMITTED_RESULT_CODE);
        finish();
    }

    @Override
    public void verifyCvv() {
        // Opens the in-app web page that checks the stored card's CVV for this order and site. Its
        // RESULT_OK comes back to onActivityResult under STORED_CARD_VERIFY_CVV_KEY_REQUEST_CODE.
        final Intent verifyCvv = InnerWebBrowserActivity.buildIntentForSubmitOrderVerifyCVV(
                this,
                mEventHandler.retrieveCurrentUser(),
                mShoppingBag.getOrderId(),
                mShoppingBag.getSiteId()
        );

        startActivityForResult(verifyCvv, STORED_CARD_VERIFY_CVV_KEY_REQUEST_CODE);
    }

    @Override
    public void failureShowServiceMessage(final String serviceMessage) {
        // Non-cancelable error dialog whose OK button only closes it, leaving the user on this
        // screen.
        AlertUtil.errorDialog(this, serviceMessage)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(false)
                .show();
    }

    @Override
    public void onBreakfastMissedEvent(String header, String message) {
        // No dialog is shown on a screen that is already closing. A null header falls back to the
        // missed-breakfast title string.
        if (!isFinishing()) {
            if (header == null)
                header = getString(R.string.missed_breakfast_title);
            final BreakfastErrorDialogFragment fragment = BreakfastErrorDialogFragment.Companion.newInstance(header, message, false);
            fragment.show(getSupportFragmentManager(), "BreakfastErrorDialogFragment");
            // Confirming switches the bag to the lunch menu, empties it and finishes with
            // BREAKFAST_FAILURE. Dismissing instead only hides the loading dialog and closes this
            // one, keeping the user here.
            fragment.setErrorDialogListener(() -> {
                CoreConfig.shoppingBagCoreInstance().setOrderMenuType(Menu.MenuType.LUNCH_MENU);
                CoreConfig.shoppingBagCoreInstance().emptyBag();
                setResult(BREAKFAST_FAILURE);
                finish();
            });
            fragment.setDismissDialogListener(() -> {
                hideSubmitOrderLoading();
                fragment.dismissAllowingStateLoss();
            });
            // Logged once for each dialog shown, with the message as the error text.
            mAnalyticsCore.trackErrorModelEvent("error", message, false, "", "", "");
        }
    }

    @Override
    public void onOtherTipButtonClicked() {
        // The tip screen is added over the details fragment, which is hidden rather than removed
        // so its entered state survives. addToBackStack lets popBackStack in
        // onUpdateTipButtonClicked or onOptionsItemSelected bring it back.
        final DeliveryOtherTipFragment fragment = DeliveryOtherTipFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container_title_container_layout, fragment)
                .hide(mDeliveryDetailsFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onSubmitButtonClicked(final DeliveryDetails deliveryDetails) {
        if (mEventHandler == null) {
            return;
        }

        // The details are stored before submitting so that the payment branch and the CVV result
        // later reuse exactly these.
        mDeliveryDetails = deliveryDetails;
        onDeliveryOrderInfoSubmit(deliveryDetails);
    }

    @Override
    public void onDeliveryOrderInfoSubmit(final DeliveryDetails deliveryDetails) {
        // First submission step, keyed by the bag's order id; sucessDeliveryOrderInfo continues
        // the flow after it.
        mEventHandler.submitDeliveryOrderInfo(mShoppingBag.getOrderId(), deliveryDetails);
    }

    @Override
    public ShoppingBag getCurrentShoppingBag() {
        return mShoppingBag;
    }

    @Override
    public Void getData() {
        // This contract needs no data from the screen, so null is returned.
        return null;
    }

    @Override
    public void sucessDeliveryOrderInfo() {
        // One-time card payments are finished on a web page, so the loading dialog is hidden
        // before leaving. Every other payment type calls submitOrder directly with the passcode
        // and the stored details.
        if (mShoppingBag.getPaymentType() == PaymentType.ONETIME_CC) {
            hideSubmitOrderLoading();
            final Intent submitOrder = InnerWebBrowserActivity.buildIntentForSubmitOrder(
                    this,
                    mEventHandler.retrieveCurrentUser(),
                    mShoppingBag.getOrderId(),
                    mShoppingBag.getSiteId()
            );
            startActivityForResult(submitOrder, ONE_TIME_CREDIT_CARD_KEY);
        } else {
            mEventHandler.submitOrder(mShoppingBag, mPasscode, mDeliveryDetails, null);
        }
    }

    @Override
    public void onUpdateTipButtonClicked(final float tipAmount) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment reference is restored after recreation (see onCreate); if it is missing the
        // new tip is dropped. Otherwise the tip is applied and the tip screen is popped if it is on
        // the back stack.
        if (mDeliveryDetailsFragment == null) {
            return;
        }

        mDeliveryDetailsFragment.onDeliveryOtherTipUpdated(tipAmount);
        PresentationUtil.hideSoftKeyboard(this);
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
    }
}
