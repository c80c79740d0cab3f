/*
 * Shows the summary of an order passed in the intent, with optional delivery details, inside
 * OrderSummaryFragment. The order mode id picks the title, and together with a region-specific
 * quick pickup carry-out flag it also picks the navigation icon and what back does. On creation it
 * also sends survey check-in events for the order's mode, offer and reward.
 */
package com.evretro.mobile.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.core.analytics.SurveyManager;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences;
import com.evretro.mobile.presentation.fragment.OrderSummaryFragment;
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem;
import com.evretro.mobile.presentation.model.bag.DeliveryDetails;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;
import com.evretro.mobile.presentation.widget.OrderCancelDialogFragment;

/**
 * An activity to house the OrderSummaryFragment
 */
public class OrderSummaryActivity extends EvretroActivity implements OrderCancelDialogFragment.DeliveryOrderCancelListener {
    public static final String ORDER_EXTRA = "orderExtra";
    public static final String DELIVERY_DETAILS_EXTRA = "deliveryDetailsExtra";
    Order order;
    OrderSummaryFragment orderSummaryFragment;
    private Boolean quickPickUpCarryOutEnable = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        final Intent intent = getIntent();

        // Order and deliveryDetails to be displayed on screen.
        order = (Order) intent.getSerializableExtra(ORDER_EXTRA);
        final DeliveryDetails deliveryDetails = intent.getParcelableExtra(DELIVERY_DETAILS_EXTRA);

        // Added only on first creation; after recreation the restored fragment is looked up again
        // into this field.
        if (savedInstanceState == null) {
            // Fragment doesn't exist, so add it
            if (order != null) {
                orderSummaryFragment = OrderSummaryFragment.newInstance(order, deliveryDetails);
                final FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .add(R.id.container_title_container_layout, orderSummaryFragment)
                        .commit();
            }
        } else {
            orderSummaryFragment = (OrderSummaryFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.container_title_container_layout);
        }

        // The flag comes from shared preferences, with a separate setting for US and non-US
        // regions.
        if (LocaleUtil.isUSRegion()) {
            quickPickUpCarryOutEnable = EvretroSharedPreferences.QuickPickupCarryoutUSEnabled.getBooleanValue(EvretroSharedPreferences.getDefaultContext());
        } else {
            quickPickUpCarryOutEnable = EvretroSharedPreferences.QuickPickupCarryoutCanadaEnabled.getBooleanValue(EvretroSharedPreferences.getDefaultContext());
        }

        int titleToUse;
        // Mode 3 gets the confirmation title, mode 2 the status title, and any other mode or a
        // missing order the summary title.
        if (order != null && order.getOrderModeId() == OrderMode.DELIVERY_ID) {
            titleToUse = R.string.order_confirmation;
        } else if (order != null && order.getOrderModeId() == OrderMode.CARRY_OUT_ID) {
            titleToUse = R.string.order_status_title;
        } else {
            titleToUse = R.string.order_summary_sentence;
        }

        // The back arrow appears only under the same condition in which onBackPressed just
        // finishes; otherwise the cross icon matches going to the home screen.
        if (quickPickUpCarryOutEnable && order != null && order.getOrderModeId() == OrderMode.CARRY_OUT_ID) {
            configureToolbar(getString(titleToUse), R.drawable.ic_back_arrow_wbubble);
        } else {
            configureToolbar(getString(titleToUse), R.drawable.ic_cross_with_bubble);
        }
        if (order != null) {
            sendSurveyManagerCheckInEvents(order);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (order != null && quickPickUpCarryOutEnable && order.getOrderModeId() == OrderMode.CARRY_OUT_ID) {
            finish();
        } else {
            goToHomeScreen("Order Summary");
        }
    }

    private void sendSurveyManagerCheckInEvents(Order order) {
        checkInOrderSurveyManagerEvent(order);

        // Modes 2, 1 and 4 each send their own check-in event; any other mode, including 3, sends
        // none beyond the offer and reward events.
        switch (order.getOrderModeId()) {
            case 2:
                SurveyManager.engage(this, SurveyManager.CARRY_OUT_ORDER_CHECKED_IN);
                break;
            case 1:
                SurveyManager.engage(this, SurveyManager.DINE_IN_ORDER_CHECKED_IN);
                break;
            case 4:
                SurveyManager.engage(this, SurveyManager.CURBSIDE_ORDER_CHECKED_IN);
                break;
        }
    }

    private void checkInOrderSurveyManagerEvent(Order order) {
        // Offer
        if (order.isOfferApplied()) {
            SurveyManager.engage(EvretroApplication.getInstance(), SurveyManager.ORDER_CHECKEDIN_WITH_OFFER);
        }
        // Reward
        if (order.isRewardApplied()) {
            SurveyManager.engage(EvretroApplication.getInstance(), SurveyManager.ORDER_CHECKEDIN_WITH_REWARD);
        }
    }
    @Override
    public void onCompleteDeliveryOrderCancel() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("load_fragment", HomeMenuNavigationItem.Home);
        startActivity(intent);
        finish();
    }

    public void changeDeliveryForSummaryFragment() {
        // Does nothing when no summary fragment is held or it is not currently added.
        if(orderSummaryFragment != null && orderSummaryFragment.isAdded()) {
            orderSummaryFragment.setEmptyAddressForDelivery();
        }
    }
}
