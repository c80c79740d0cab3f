/*
 * Shows the second order-status step: it picks a drive-thru or in-store animation and description
 * from the order's mode, fills in the current location's hours and address, and forwards taps to
 * the host. newInstance puts the order in the argument bundle, onCreateView reads it back, binds
 * the views and then calls updateView, so the views must be bound before any redraw. onAttach
 * keeps the host as an OrderStatusListener only if it implements that interface; otherwise the
 * listener stays null and every click handler does nothing.
 */
package com.evretro.mobile.presentation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;
import com.evretro.mobile.presentation.util.OrderStatusListener;
import com.evretro.mobile.proximity.util.OrderFulfillmentStatus;

public class OrderStatusStepTwoFragment extends EvretroFragment {
    public static final String FRAGMENT_TAG = OrderStatusStepTwoFragment.class.getSimpleName();

    /**
     * Key used both to write the order in newInstance and to read it back in onCreateView.
     */
    private static final String ORDER_KEY = "order_key";

    private LottieAnimationView mAnimationView;
    private TextView mLocationHoursTextView;
    private TextView mLocationAddressTextView;
    private TextView mDescriptionTextView;

    /**
     * Stays null when the fragment has no arguments; updateView then falls back to the in-store
     * view.
     */
    private Order mOrder;

    private OrderFulfillmentStatus.FulfillmentType mFulfillmentType;

    /**
     * The order goes into the arguments as a Serializable rather than a constructor parameter, so
     * it comes back with the arguments when the system recreates the fragment.
     */
    public static OrderStatusStepTwoFragment newInstance(Order order) {
        OrderStatusStepTwoFragment fragment = new OrderStatusStepTwoFragment();

        Bundle args = new Bundle();
        args.putSerializable(ORDER_KEY, order);
        fragment.setArguments(args);
        return fragment;
    }

    private OrderStatusListener mOrderStatusListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the interface throws here, and the catch leaves the
        // listener null; each click handler checks for null before calling it.
        try {
            mOrderStatusListener = (OrderStatusListener) context;
        } catch (ClassCastException e) {
            mOrderStatusListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_status_step_two, container, false);

        // Reading the arguments here rather than in onCreate means mOrder is reloaded every time
        // the view is rebuilt.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mOrder = (Order) arguments.getSerializable(ORDER_KEY);
        }

        mAnimationView = view.findViewById(R.id.order_status_step_two_animation_view);
        mDescriptionTextView = view.findViewById(R.id.order_status_step_two_description_text_view);
        mLocationHoursTextView = view.findViewById(R.id.order_status_step_two_location_hours_text_view);
        mLocationAddressTextView = view.findViewById(R.id.order_status_step_two_location_address_text_view);
        mLocationAddressTextView.setOnClickListener(locationAddressClick);

        view.findViewById(R.id.order_status_step_two_check_in_manual_button).setOnClickListener(checkInManualClick);
        view.findViewById(R.id.order_status_step_two_cancel_order_button).setOnClickListener(cancelClick);
        // The whole bottom toolbar layout is the tap target for changing the order, not a single
        // button inside it.
        view.findViewById(R.id.order_status_bottom_toolbar_layout).setOnClickListener(changeClick);

        // Must run after the findViewById calls above, because updateView writes to all three view
        // fields.
        updateView();
        return view;
    }

    /**
     * Can be called repeatedly; each call reads mOrder and the current location again. For
     * example, an order with mode id 0 gets the drive-thru view, while a null order, a null mode
     * or id 2 gets the in-store view.
     */
    public void updateView() {
        /*
         * always default to in-store (dine-in)
         * if drive-thru then show drive-thru specifics
         */

        OrderMode orderMode = mOrder != null ? mOrder.getOrderMode() : null;

        // order mode id 0 is drive-thru
        if (orderMode != null && orderMode.getId() == OrderMode.DRIVE_THRU_ID) {
            showDriveThruView();
        } else {
            showInsideView();
        }

        // The hours and address come from the customer core's current location at call time, not
        // from the order. With address1 "A" and address2 "B", the label reads "A, B".
        EvretroLocation location = CoreConfig.customerCoreInstance().loadCurrentLocation();
        mLocationHoursTextView.setText(location.getCurrentHours());
        mLocationAddressTextView.setText(String.format("%s, %s", location.getAddress1(), location.getAddress2()));
    }

    //region private methods
    private void showInsideView() {
        // The asset names are shared constants on OrderSummaryFragment, so both screens play the
        // same animation files.
        mAnimationView.setAnimation(OrderSummaryFragment.DINE_IN_ANIMATION);
        mDescriptionTextView.setText(getString(R.string.step_2_description_inside));
    }

    private void showDriveThruView() {
        mAnimationView.setAnimation(OrderSummaryFragment.DRIVE_THRU_ANIMATION);
        mDescriptionTextView.setText(getString(R.string.step_2_description_outside));
    }

    /**
     * Swaps the order and redraws through updateView, so it needs the views from onCreateView to
     * exist already.
     */
    private void updateOrder(Order order) {
        this.mOrder = order;
        updateView();
    }
    //endregion

    //region listeners
    private View.OnClickListener locationAddressClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The null check covers hosts that do not implement OrderStatusListener; the other
            // three listeners below follow the same rule.
            if (mOrderStatusListener != null) {
                mOrderStatusListener.onLocationClick();
            }
        }
    };

    private View.OnClickListener checkInManualClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOrderStatusListener != null) {
                mOrderStatusListener.onCheckInOrder();
            }
        }
    };

    private View.OnClickListener cancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOrderStatusListener != null) {
                mOrderStatusListener.onCancelOrder();
            }
        }
    };

    private View.OnClickListener changeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOrderStatusListener != null) {
                mOrderStatusListener.onChangeOrder();
            }
        }
    };
    //endregion
}
