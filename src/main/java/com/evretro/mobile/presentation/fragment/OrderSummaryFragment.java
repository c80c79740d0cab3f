/*
 * Builds the summary screen shown after an order is placed: it reads the order and delivery
 * details from the arguments, lays out one of several branches chosen by order mode id, embeds a
 * ReceiptFragment and may send a loyalty earn event. onCreateView loads the cores and the region's
 * quick-pickup carry-out flag before populateArguments and populateView, because the branches read
 * those fields. For delivery it shows the address, instructions, estimate and total, plus a
 * tracking button that first fetches the latest order and then shows the cancel dialog, tells the
 * host the order is over, or opens the tracking page. As the cancel dialog's listener it finishes
 * the host activity.
 */
package com.evretro.mobile.presentation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.GsonBuilder;
import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.SurveyManager;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.core.util.InAppRattingUtil;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.model.location.DeliveryEstimate;
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences;
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity;
import com.evretro.mobile.presentation.model.OrderStatus;
import com.evretro.mobile.presentation.model.RecentOrder;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.DeliveryDetails;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;
import com.evretro.mobile.presentation.util.LocalIADAddressUtil;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.widget.OrderCancelDialogFragment;

import java.text.NumberFormat;

/**
 * Fragment that load ORDER SUMMARY SCREEN
 * Shows the order details and embeds the receipt
 */

public class OrderSummaryFragment extends EvretroFragment implements OrderCancelDialogFragment.DeliveryOrderCancelListener {

    // Argument keys
    private static final String ORDER_ARG = "orderArgument";
    /**
     * Read with getParcelable, unlike the order, which is Serializable.
     */
    private static final String DELIVERY_DETAILS_ARG = "deliveryDetailsArgument";

    // For Delivery view animation file
    private static final String IN_APP_DELIVERY_ANIMATION = "in_app_delivery.json";

    // For Pick up and QPU Animation file
    static final String DRIVE_THRU_ANIMATION = "drivethru.json";
    /**
     * Package-private so OrderStatusStepTwoFragment can play the same drive-thru and dine-in
     * assets.
     */
    static final String DINE_IN_ANIMATION = "dinein.json";
    private static final String CARRY_OUT_ANIMATION = "carryout.json";

    // Analytics
    private AnalyticsCore mAnalyticsCore;

    // Cores from presentation
    private CustomerCore mCustomerCore;
    private ShoppingBagCore mShoppingBagCore;

    // Local variables
    private Order mOrder;
    private DeliveryDetails mDeliveryDetails;
    private TextView deliveryAddressTextView;
    /**
     * Shown or hidden by the loyalty remote-config flag at the end of populateView.
     */
    private ConstraintLayout mEarnPointsLayout;

    /**
     * Boxed Boolean that starts as false and is replaced in onCreateView by the US or Canada
     * preference, depending on the region.
     */
    private Boolean quickPickUpCarryOutEnable = false;

    /**
     * Matched in onActivityResult so that the tracking page's result is swallowed.
     */
    private static final int ORDER_STATUS_ACTIVITY_REQUEST_CODE = 5425;

    /**
     * The delivery details may be null; the delivery branch then falls back to the order and to
     * the shopping bag.
     */
    public static OrderSummaryFragment newInstance(Order order, DeliveryDetails deliveryDetails) {
        OrderSummaryFragment orderSummaryFragment = new OrderSummaryFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(ORDER_ARG, order);
        bundle.putParcelable(DELIVERY_DETAILS_ARG, deliveryDetails);
        orderSummaryFragment.setArguments(bundle);
        return orderSummaryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_summary, container, false);

        mCustomerCore = CoreConfig.customerCoreInstance();
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance();
        mEarnPointsLayout = view.findViewById(R.id.earn_point_layout);

        mAnalyticsCore = CoreConfig.buildAnalyticsCore();

        if (LocaleUtil.isUSRegion()) {
            quickPickUpCarryOutEnable = EvretroSharedPreferences.QuickPickupCarryoutUSEnabled.getBooleanValue(EvretroSharedPreferences.getDefaultContext());
        } else {
            quickPickUpCarryOutEnable = EvretroSharedPreferences.QuickPickupCarryoutCanadaEnabled.getBooleanValue(EvretroSharedPreferences.getDefaultContext());
        }

        // Order matters: populateView and addReceiptFragment dereference mOrder, so the arguments
        // must be read first; the receipt is added after the layout groups are set.
        populateArguments();
        populateView(view);
        addReceiptFragment(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // order mode id 1 is pick up
        if (mOrder.getOrderMode().getId() == OrderMode.DINE_IN_ID
                && RemoteConfigValues.getInAppReview() != -1) {
            if (getActivity() != null) {
                InAppRattingUtil inAppRattingUtil = new InAppRattingUtil();
                inAppRattingUtil.checkLastInAppDialogDisplayDate(getActivity());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For this request code super is deliberately not called; any other code is passed on to
        // the base class.
        if (requestCode == ORDER_STATUS_ACTIVITY_REQUEST_CODE) {
            // Result of the order status screen is ignored
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //region private view

    /**
     * Get the data passed in the fragment arguments
     */
    private void populateArguments() {

        Bundle arguments = getArguments();

        if (arguments != null) {
            mOrder = (Order) arguments.getSerializable(ORDER_ARG);
            mDeliveryDetails = arguments.getParcelable(DELIVERY_DETAILS_ARG);
        }
    }

    /**
     * Based on calling from Pick Up, Quick Pick Up/ Quick Pick up or delivery the values and views are populate
     *
     * @param view Passes the view to populate the values
     */
    private void populateView(@NonNull View view) {
        // Runs before the mode branches so that the curbside and carry-out branches can hide the
        // default group again afterwards.
        assignGroupVisibility(view);

        // order mode id 3 is delivery
        if (mOrder.getOrderModeId() == OrderMode.DELIVERY_ID) {
            populateViewForDelivery(view);
        } else {
            populateViewForDefault(view);
        }

        // Applied after the branches, so this flag alone decides whether the earn-points layout is
        // visible, whatever the mode.
        if (RemoteConfigValues.getLoyaltyMobileFlag()) {
            mEarnPointsLayout.setVisibility(View.VISIBLE);
        } else {
            mEarnPointsLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Handle Visibility of the 2 Groups one for delivery(IAD) and other for Default(Pick up and QPU) flow.
     */
    private void assignGroupVisibility(@NonNull View view) {
        Group defaultViewGroup = view.findViewById(R.id.order_summary_default_group);
        Group deliveryViewGroup = view.findViewById(R.id.order_summary_delivery_group);
        if (mOrder.getOrderModeId() == OrderMode.DELIVERY_ID) {
            defaultViewGroup.setVisibility(View.GONE);
            deliveryViewGroup.setVisibility(View.VISIBLE);
        } else {
            defaultViewGroup.setVisibility(View.VISIBLE);
            deliveryViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Populate the View to Delivery flow
     */
    private void populateViewForDelivery(@NonNull View view) {
        // Kept as a field so that setEmptyAddressForDelivery can overwrite it later.
        deliveryAddressTextView = view.findViewById(R.id.order_summary_delivery_address);
        LottieAnimationView deliveryAnimationView = view.findViewById(R.id.order_summary_delivery_animation_view);
        LinearLayout makingFoodLayout = view.findViewById(R.id.order_summary_making_your_food_layout);
        DeliveryAddress deliveryAddress = getDeliveryAddressForOrder();
        // adding custom attributes for the survey
        String locationId= CoreConfig.customerCoreInstance().loadCurrentLocation().getId();
        SurveyManager.addCustomPersonData(SurveyManager.SITE_ID,locationId);
        LocalIADAddressUtil localIADAddressUtil = new LocalIADAddressUtil();
        // A missing address, or one with an empty first line, is replaced by the address saved
        // locally for the last submitted order.
        if ((deliveryAddress == null ||
                TextUtils.isEmpty(deliveryAddress.getAddress1()))) {
            deliveryAddress=localIADAddressUtil.getSaveDeliveryAddressForSubmittedOrder();
        }
        if (deliveryAddress != null) {
            // A usable address is shown and saved again, so a later summary missing its address
            // can fall back to it; otherwise the not-available text is shown.
            if (!TextUtils.isEmpty(deliveryAddress.getAddress1())) {
                deliveryAddressTextView.setText(deliveryAddress.getAddress1());
                localIADAddressUtil.setSaveDeliveryAddressForSubmittedOrder(deliveryAddress);
            } else deliveryAddressTextView.setText(getString(R.string.not_avaible));
        } else deliveryAddressTextView.setText(getString(R.string.not_avaible));

        deliveryAnimationView.setAnimation(IN_APP_DELIVERY_ANIMATION);

        makingFoodLayout.setVisibility(View.GONE);

        TextView deliveryInstructions = view.findViewById(R.id.order_summary_delivery_instructions);
        // When delivery details exist, their instructions win even if they are empty; the order's
        // own instruction is used only when the details are null.
        String instructions = mDeliveryDetails != null ? mDeliveryDetails.getInstructions() :
                mOrder.getDeliveryInstruction();

        if (TextUtils.isEmpty(instructions)) {
            deliveryInstructions.setVisibility(View.GONE);
        } else {
            deliveryInstructions.setVisibility(View.VISIBLE);
            deliveryInstructions.setText(getString(R.string.delivery_instructions_quotes, instructions));
        }

        TextView estimateTextView = view.findViewById(R.id.order_summary_delivery_time_estimate);
        DeliveryEstimate estimate = mOrder.getDeliveryEstimate();
        // Only a positive estimate is shown. For example, 25 is formatted into the minutes string,
        // while 0 or a null estimate leaves the label empty.
        if (estimate != null && estimate.getTimeExpected() > 0) {
            estimateTextView.setText(getString(R.string.delivery_estimate_minutes, estimate.getTimeExpected()));
        } else {
            estimateTextView.setText("");
        }

        TextView deliveryOrderTotal = view.findViewById(R.id.order_summary_delivery_order_total);
        // The currency format follows the order's location if it has one, and otherwise the
        // current user.
        NumberFormat formatter = getCurrencyFormatForOrder();
        deliveryOrderTotal.setText(formatter.format(mOrder.getTotalAmount()));

        Button deliveryStatusButton = view.findViewById(R.id.order_summary_delivery_status_button);
        // Without a tracking URL the button is hidden and its listener cleared, so it cannot be
        // triggered.
        if (TextUtils.isEmpty(mOrder.getDeliveryTrackingUrl())) {
            deliveryStatusButton.setVisibility(View.GONE);
            deliveryStatusButton.setOnClickListener(null);
        } else {
            deliveryStatusButton.setVisibility(View.VISIBLE);
            deliveryStatusButton.setOnClickListener(view1 -> {
                // The progress dialog is dismissed in both the success and the failure callback
                // below.
                showProgressDialog(null);
                CoreConfig.buildOrderCore().getLatestOrder(new CoreBaseResponseListener<RecentOrder>() {
                    @Override
                    public void onCompletionSuccess(RecentOrder upToDateOrder) {
                        dismissProgressDialog();
                        if (upToDateOrder != null) {
                            // Only a latest order with delivery mode 3 is acted on; for other
                            // modes nothing happens after the dialog closes.
                            if (upToDateOrder.getOrderModeId() == OrderMode.DELIVERY_ID) {
                                // A cancelled order is cancelled locally, the bag is cleared, and
                                // the cancel dialog is shown only while this fragment is still
                                // added.
                                if (upToDateOrder.getOrderStatus() == OrderStatus.CANCEL) {
                                    cancelLocalOrder(upToDateOrder);
                                    if (isAdded() && getParentFragmentManager() != null) {
                                        OrderCancelDialogFragment.Companion.getInstance().show(getParentFragmentManager(), "");
                                    }
                                } else if (upToDateOrder.getOrderStatus() == OrderStatus.DELIVERED) {
                                    // A delivered order is also cancelled locally, and the host is
                                    // told the order is over if it implements the cancel listener.
                                    cancelLocalOrder(upToDateOrder);
                                    if (getActivity() instanceof OrderCancelDialogFragment.DeliveryOrderCancelListener) {
                                        ((OrderCancelDialogFragment.DeliveryOrderCancelListener) getActivity()).onCompleteDeliveryOrderCancel();
                                    }

                                } else if (upToDateOrder.getOrderStatus() == OrderStatus.SUBMIT) {
                                    // Only SUBMIT opens tracking; any other status does nothing.
                                    viewDeliveryStatus();
                                }
                            }
                        } else {
                            // A null latest order is treated like a finished one: the host is
                            // notified so it can close.
                            if (getActivity() instanceof OrderCancelDialogFragment.DeliveryOrderCancelListener) {
                                ((OrderCancelDialogFragment.DeliveryOrderCancelListener) getActivity()).onCompleteDeliveryOrderCancel();
                            }
                        }
                    }

                    @Override
                    public void onCompletionFailure(String error) {
                        dismissProgressDialog();
                        // On failure it falls back to the status stored on mOrder rather than a
                        // refreshed one.
                        viewDeliveryStatus();
                    }
                });
            });
        }
    }

    /**
     * Method that handle to view local delivery status
     */
    private void viewDeliveryStatus() {
        FragmentActivity activity = getActivity();
        if (activity != null && mOrder != null) {
            // Decides by mOrder's stored status: CANCEL clears the bag and shows the cancel
            // dialog, DELIVERED clears the bag and finishes the activity, and anything else opens
            // the tracking page.
            if (mOrder.getStatus() == OrderStatus.CANCEL) {
                mShoppingBagCore.clear();
                if (isAdded() && getParentFragmentManager() != null) {
                    OrderCancelDialogFragment.Companion.getInstance().show(getParentFragmentManager(), "");
                }
            } else if (mOrder.getStatus() == OrderStatus.DELIVERED) {
                mShoppingBagCore.clear();
                if (isAdded()) {
                    getActivity().finish();
                }
            } else {

                Intent intent =
                        InnerWebBrowserActivity.buildIntentForOrderStatus(activity,
                                mOrder.getDeliveryTrackingUrl(), false);
                // Started for a result only so that onActivityResult can recognise and ignore it.
                startActivityForResult(intent, ORDER_STATUS_ACTIVITY_REQUEST_CODE);
            }
        }
    }

    /**
     * Cancel local order
     */
    private void cancelLocalOrder(RecentOrder recentOrder) {
        // Looks up the locally stored Order by the recent order's id, cancels it locally and
        // empties the bag.
        OrderCore orderCore = CoreConfig.buildOrderCore();
        Order orderById = orderCore.getOrderById(recentOrder.getOrderId());
        orderCore.cancelLocalOrder(orderById);
        mShoppingBagCore.clear();
    }

    /**
     * Sources in priority order: the order's JSON address string parsed with Gson, then the
     * delivery details' address, then the shopping bag's address.
     */
    private DeliveryAddress getDeliveryAddressForOrder() {
        if (mOrder.getDeliveryAddress() != null && !TextUtils.isEmpty(mOrder.getDeliveryAddress())) {
            return new GsonBuilder().serializeNulls().create().fromJson(mOrder.getDeliveryAddress(), DeliveryAddress.class);
        } else if (mDeliveryDetails != null) {
            return mDeliveryDetails.getDeliveryAddress();
        }

        return mShoppingBagCore.getDeliveryAddress();
    }

    private NumberFormat getCurrencyFormatForOrder() {
        // Prefers the order's location; the current user is the fallback when the order has none.
        EvretroLocation evretroLocation = mOrder.getLocation();
        if (evretroLocation != null) {
            return PresentationUtil.toLocaleCurrency(evretroLocation);
        }

        return PresentationUtil.toLocaleCurrency(mCustomerCore.retrieveCurrentUser());
    }

    /**
     * Populate the View From Pick up and qup flow
     */
    private void populateViewForDefault(@NonNull View view) {
        LottieAnimationView animationView = view.findViewById(R.id.order_summary_animation_view);
        TextView descriptionTextView = view.findViewById(R.id.order_summary_description_text_view);

        // order mode ids: 4 curbside, 0 drive-thru, 2 carry out
        if (mOrder.getOrderModeId() == OrderMode.CURBSIDE_ID) {
            TextView textViewForCurbside = view.findViewById(R.id.order_summary_title_text_view_curbside);
            textViewForCurbside.setVisibility(View.VISIBLE);
            textViewForCurbside.setText(R.string.thanks_for_your_purchase);
            textViewForCurbside.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.padding_medium));
            descriptionTextView.setVisibility(View.GONE);
            // Hide "Making your food" message for curbside
            LinearLayout makingFoodLayout = view.findViewById(R.id.order_summary_making_your_food_layout);
            makingFoodLayout.setVisibility(View.GONE);

            animationView.setVisibility(View.GONE);
            Group defaultViewGroup = view.findViewById(R.id.order_summary_default_group);
            defaultViewGroup.setVisibility(View.GONE);
        } else if (mOrder.getOrderModeId() == OrderMode.DRIVE_THRU_ID) {
            //Set Drive Thru animation file
            descriptionTextView.setText(R.string.step_2_description_outside);
            animationView.setAnimation(DRIVE_THRU_ANIMATION);

        } else if (mOrder.getOrderModeId() == OrderMode.CARRY_OUT_ID) {
            // When quick-pickup carry-out is enabled, the default group and making-food message
            // are hidden, the carry-out title and QPU border are shown, and the earn-points text
            // is swapped.
            if (quickPickUpCarryOutEnable) {
                LinearLayout makingFoodLayout = view.findViewById(R.id.order_summary_making_your_food_layout);
                makingFoodLayout.setVisibility(View.GONE);
                View carryOutTitleView = view.findViewById(R.id.tv_carry_out_title);
                carryOutTitleView.setVisibility(View.VISIBLE);
                Group defaultViewGroup = view.findViewById(R.id.order_summary_default_group);
                defaultViewGroup.setVisibility(View.GONE);
                TextView tvEarnPoint = view.findViewById(R.id.no_rewards_tv_message);
                tvEarnPoint.setText(R.string.earn_point_text_qpu);
                View borderLineView = view.findViewById(R.id.qpu_border);
                borderLineView.setVisibility(View.VISIBLE);
                View nonQupLineView = view.findViewById(R.id.non_qpu_view);
                nonQupLineView.setVisibility(View.GONE);
            } else {
                // Without the flag, carry out keeps the default group but uses carry-out texts,
                // its own animation and the non-QPU divider.
                TextView titleTextView = view.findViewById(R.id.order_summary_title_text_view);
                titleTextView.setText(R.string.step_2_carryout_title);
                descriptionTextView.setText(R.string.step_2_carryout_description);
                animationView.setAnimation(CARRY_OUT_ANIMATION);
                View borderLineView = view.findViewById(R.id.qpu_border);
                borderLineView.setVisibility(View.GONE);
                View nonQupLineView = view.findViewById(R.id.non_qpu_view);
                nonQupLineView.setVisibility(View.VISIBLE);
            }
        } else {
            // Set default to equals Dine In
            descriptionTextView.setText(R.string.step_2_description_inside);

            //set Dine View Animation file
            animationView.setAnimation(DINE_IN_ANIMATION);
        }
    }


    /**
     * Populate the Receipt Screen view in the OrderSummary layout
     */
    private void addReceiptFragment(@NonNull View view) {
        // Added through the child fragment manager into the receipt container, so the receipt's
        // lifecycle is tied to this fragment.
        if (getChildFragmentManager().findFragmentById(R.id.receipt_container_layout) != null) {
            return;
        }
        ReceiptFragment fragment = ReceiptFragment.newInstance(mOrder.getOrderId(), true, false);
        getChildFragmentManager().beginTransaction().add(R.id.receipt_container_layout, fragment).commit();

        // track the loyalty earn event for paid orders
        if (mOrder.getTotalAmount() > 0) {
            sendLoyaltyEarnEvent();
        }
    }

    private void sendLoyaltyEarnEvent() {
        // The event is tracked only when the loyalty remote-config flag is on.
        if (RemoteConfigValues.getLoyaltyMobileFlag()) {
            mAnalyticsCore.trackDigitalLevelUpEarnEvent();
        }
    }

    @Override
    public void onCompleteDeliveryOrderCancel() {
        // Called by the cancel dialog; the host activity is finished only while this fragment is
        // still attached.
        if (isAdded() && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Shows the not-available text in place of the delivery address.
     */
    public void setEmptyAddressForDelivery() {
        // The field is set only in the delivery branch, so for other modes this method does
        // nothing.
        if (deliveryAddressTextView != null) {
            deliveryAddressTextView.setText(getString(R.string.not_avaible));
        }
    }
    //endregion
}
