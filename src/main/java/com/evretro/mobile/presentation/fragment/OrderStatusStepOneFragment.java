/*
 * Drives the first order-status screen shown after an order is placed: it reads the order from its
 * arguments, picks a layout per order mode and menu period, and forwards user actions to the
 * hosting activity. The order mode id selects the branch: 0 is drive-thru, 1 dine-in, 2 carry-out,
 * 4 curbside, and any other id falls back to the carry-out animation. Geofence state is shared
 * through the GeofenceManager singleton, which this fragment both reads, as JSON and as a state
 * enum, and writes back through its callbacks and the check-in button. onCreateView must finish
 * binding views and loading the location before updateView, because updateView and the survey
 * events use them.
 */
package com.evretro.mobile.presentation.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.dynatrace.android.callback.Callback;
import com.google.gson.Gson;
import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.component.geofence.GeoFenceModel;
import com.evretro.mobile.component.geofence.GeofenceManager;
import com.evretro.mobile.component.geofence.GeofenceProviderCore;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.SurveyManager;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.presentation.activity.OrderStatusActivity;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.menu.Menu;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.util.OrderStatusListener;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.util.WrongLocationDialog;
import com.evretro.mobile.proximity.util.LocationUtil;

import java.text.NumberFormat;

public class OrderStatusStepOneFragment extends EvretroFragment implements GeofenceProviderCore {
    /**
     * Tag under which the host can add or find this fragment.
     */
    public static final String FRAGMENT_TAG = OrderStatusStepOneFragment.class.getSimpleName();
    /**
     * Public status codes compared against LocationUtil.getOrderLocationPermissionStatus() in
     * onViewCreated. Only the two denied codes and NO_FAKE_PROMPT_SHOWN trigger an action there;
     * FAKE_PROMPT_ALLOWED falls into the default branch and does nothing.
     */
    public static final int FAKE_PROMPT_ALLOWED = 1;
    public static final int FAKE_PROMPT_DENIED = 2;
    public static final int SYSTEM_PROMPT_DENIED = 4;
    private static final String ORDER_KEY = "order_key";
    private static final String CARRY_OUT_ANIMATION = "frostycheckin.json";
    private static final String DINE_IN_ANIMATION = "dine_in_cup_provided.json";
    private static final String DRIVE_THRU_ANIMATION = "frosty_drive_thru.json";

    /**
     * Status meaning the in-app location prompt has not been shown yet, which makes onViewCreated
     * display it.
     */
    private static final int NO_FAKE_PROMPT_SHOWN = 0;
    private static final String CURBSIDE_ANIMATION = "curbside_mobile_ordering.json";
    private LottieAnimationView mAnimationView;
    private LinearLayout mDriveThruViewLayout;
    private LottieAnimationView mDriveThruAnimationView;
    private TextView mDescriptionTextView;
    private Button mCtaButton;
    private TextView mLocationHoursTextView;
    private TextView mCurbsideLocationHoursTextView;
    private TextView mBreakFastEndTimeTextView;
    private TextView mcurbside_end_time_text;
    private TextView mLocationAddressTextView;
    private TextView mDriveThruLocationAddressTextView;
    private TextView mDriveThruLocationAddressTextViewOld;
    private LinearLayout mDriveThruLocationAddressLayout;
    private LinearLayout mDriveThruLocationAddressLayoutOld;
    private LinearLayout mLocationLayout;
    private LinearLayout mCurbSideLocation;
    private TextView mOrderStatusTitle;
    private TextView mOrderTotal;
    private TextView mOrderName;
    private View mRepeatedTrigleView;
    private ImageView ivLocationPin;
    /**
     * Order read from the arguments in onCreateView and replaced by updateOrder; its mode id
     * drives every layout branch.
     */
    private Order mOrder;
    private EvretroLocation mLocation;
    /**
     * Previous location parsed from the "old_address" argument; when set, updateView animates from
     * this address to the current one.
     */
    private EvretroLocation oldAddress;
    private OrderStatusListener mOrderStatusListener;
    /**
     * Geofence model shared by updateView, the geofence callbacks and the check-in click handler;
     * it is rebuilt from the manager's JSON in onCreateView and on every updateView.
     */
    private GeoFenceModel mGeoFenceModel = null;
    /**
     * Assigned only for drive-thru orders (mode 0) and read only on the drive-thru path, for the
     * name badge and the currency fallback.
     */
    private CustomerCore mCustomerCore;
    private Menu.MenuType mMenuType;
    private AnalyticsCore mAnalyticsCore;

    public OrderStatusStepOneFragment() {
    }

    /**
     * Stores the order as a Serializable argument so it survives fragment re-creation; no old
     * address is set, so no address transition runs.
     */
    public static OrderStatusStepOneFragment newInstance(Order order) {
        OrderStatusStepOneFragment fragment = new OrderStatusStepOneFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ORDER_KEY, order);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The address must be a JSON-serialized location, because onCreateView parses it with Gson
     * into oldAddress to drive the old-to-new address animation.
     */
    public static OrderStatusStepOneFragment newInstance(Order order, String address) {
        OrderStatusStepOneFragment fragment = new OrderStatusStepOneFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ORDER_KEY, order);
        bundle.putString("old_address", address);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keeps the host as the listener only when it implements OrderStatusListener; otherwise the
     * listener stays null and every click handler becomes a no-op.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mOrderStatusListener = (OrderStatusListener) context;
        } catch (ClassCastException e) {
            mOrderStatusListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_status_step_one, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mOrder = (Order) bundle.getSerializable(ORDER_KEY);
        }
        // Parsed once here so the model exists before any click; updateView parses it again from
        // the manager.
        mGeoFenceModel = new Gson().fromJson(GeofenceManager.getInstance().getGeoFenceModel(), GeoFenceModel.class);
        // The customer core is fetched only for drive-thru, the one mode whose branch reads the
        // customer's name and uses the customer for the currency fallback.
        if (mOrder != null) {
            if (mOrder.getOrderModeId() == OrderMode.DRIVE_THRU_ID) {
                mCustomerCore = CoreConfig.customerCoreInstance();
            }
        }
        if (mOrder != null) {
            mMenuType = CoreConfig.shoppingBagCoreInstance().getOrderMenuType();
        }
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();
        mAnimationView = view.findViewById(R.id.order_status_step_one_animation_view);
        mDescriptionTextView = view.findViewById(R.id.order_status_step_one_description_text_view);
        mCtaButton = view.findViewById(R.id.order_status_step_one_cta_button);
        mLocationHoursTextView = view.findViewById(R.id.order_status_step_one_location_hours_text_view);
        mCurbsideLocationHoursTextView = view.findViewById(R.id.order_status_step_one_location_hours_text_view_curbside);
        mLocationAddressTextView = view.findViewById(R.id.order_status_step_one_location_address_text_view);
        mOrderStatusTitle = view.findViewById(R.id.order_status_title);
        mOrderTotal = view.findViewById(R.id.order_total_value);
        mOrderName = view.findViewById(R.id.mobile_order_name);
        mCtaButton.setOnClickListener(ctaButtonClick);
        mLocationAddressTextView.setOnClickListener(locationAddressClick);

        TextView cancelOrderButton = view.findViewById(R.id.order_status_step_one_cancel_order_button);
        cancelOrderButton.setOnClickListener(cancelClick);

        RelativeLayout bottomLayout = view.findViewById(R.id.order_status_bottom_toolbar_layout);
        bottomLayout.setOnClickListener(changeClick);

        bottomLayout.setContentDescription(getString(R.string.make_changes_message) + getString(R.string.spaced_string) + getString(R.string.change_button));

        mDriveThruViewLayout = view.findViewById(R.id.drive_thr_top_bar);
        mDriveThruAnimationView = view.findViewById(R.id.order_status_drive_thru_animation_view);
        mRepeatedTrigleView = view.findViewById(R.id.view_triangle);
        mDriveThruLocationAddressTextView = view.findViewById(R.id.order_status_drive_thru_location_address_text_view);
        mDriveThruLocationAddressTextViewOld = view.findViewById(R.id.order_status_drive_thru_location_address_text_view_old);
        mDriveThruLocationAddressLayout = view.findViewById(R.id.drive_thru_location_address_layout);
        mDriveThruLocationAddressLayoutOld = view.findViewById(R.id.drive_thru_location_address_layout_old);
        mDriveThruLocationAddressLayout.setOnClickListener(locationAddressClick);
        mBreakFastEndTimeTextView = view.findViewById(R.id.breakfast_end_time_text);
        mcurbside_end_time_text = view.findViewById(R.id.curbside_end_time_text);
        ivLocationPin = view.findViewById(R.id.order_status_drive_thru_location_address_image_view_pin);
        mLocationLayout = view.findViewById(R.id.location_hours_others);
        mCurbSideLocation = view.findViewById(R.id.location_hours_curbside);
        // Loaded before updateView and sendSurveyManagerEvents, which both read hours, address,
        // breakfast times and the site id from it.
        mLocation = CoreConfig.customerCoreInstance().loadCurrentLocation();
        // When a breakfast order is placed close to breakfast closing, an alert shows the local
        // closing time so the customer arrives in time.
        if (mMenuType == Menu.MenuType.BREAKFAST_MENU && mLocation.checkBreakFastTimeForGetSoonAlert()) {
            AlertUtil.showSimpleCancelableAlertViewWithTitle(getActivity(), getString(R.string.breakfast_alert_get_here_soon_heading), getString(R.string.breakfast_alert_get_here_soon_message, mLocation.getBreakfastCloseTimeLocally()));
        }
        // Getting the string with a "" default means an absent or empty argument skips parsing and
        // leaves oldAddress null; any other value is treated as location JSON.
        if (!(getArguments().getString("old_address", "") != null && getArguments().getString("old_address", "").isEmpty())) {
            oldAddress = new Gson().fromJson(getArguments().getString("old_address", ""), EvretroLocation.class);
        }
        // Subscribes to geofence results; the callbacks below update mGeoFenceModel and the
        // manager's state, which the check-in click handler reads later.
        GeofenceManager.getInstance().registerGeofenceCallback(this);
        updateView();
        // This reads the order mode without a null check, so the fragment expects to be created
        // through newInstance with a non-null order.
        sendSurveyManagerEvents(mOrder.getOrderMode());
        return view;
    }

    /**
     * Chooses a location-permission step from the stored status: after a denial it requests fine
     * location again with request code 1000, and when no in-app prompt has been shown yet it shows
     * that prompt first.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            switch (LocationUtil.getOrderLocationPermissionStatus()) {
                case SYSTEM_PROMPT_DENIED:
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
                    break;
                case FAKE_PROMPT_DENIED:
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
                    break;
                // The prompt is not cancelable, so the user must answer it before going on.
                case NO_FAKE_PROMPT_SHOWN:
                    // show the in-app location prompt before the system one
                    FakeLocationPermissionOrderPrompt fragment = FakeLocationPermissionOrderPrompt.getInstance();
                    fragment.setCancelable(false);
                    if (getParentFragmentManager() != null) {
                        fragment.show(getParentFragmentManager().beginTransaction(), FakeLocationPermissionOrderPrompt.ORDER_FAKE_LOCATION_PROMPT_DIALOG_TAG);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds the screen from mOrder, mLocation and oldAddress, then applies a pending geofence
     * result once. It runs from onCreateView and again from updateOrder.
     */
    public void updateView() {

        // The mode-specific layout is applied only when an order exists; hours and address below
        // are filled either way.
        if (mOrder != null) {
            showManualView();
        }
        // Both hours views get the same text; showManualView decides which panel is visible, the
        // curbside panel or the general one.
        mLocationHoursTextView.setText(mLocation.getCurrentHours());
        mCurbsideLocationHoursTextView.setText(mLocation.getCurrentHours());
        String address = mLocation.getAddress1() + ", " + mLocation.getAddress2();
        mDriveThruLocationAddressTextView.setText(address);
        // With a previous address, the old address is shown first and scaled out; when that
        // animation ends the views swap, the pin bounces and the new address fades in.
        if (oldAddress != null) {
            String addressOld = oldAddress.getAddress1() + ", " + oldAddress.getAddress2();
            mDriveThruLocationAddressTextViewOld.setText(addressOld);
            mDriveThruLocationAddressLayout.setVisibility(View.GONE);
            mDriveThruLocationAddressLayoutOld.setVisibility(View.VISIBLE);
            Animation animationBounce = AnimationUtils.loadAnimation(getActivity(), R.anim.pin_translate_animation);

            Animation animation;
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_animation);

            final Animation animate = animation;
            Animation textAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.address_fade_animation);
            mDriveThruLocationAddressLayoutOld.startAnimation(animate);
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {


                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                // The swap runs on the end callback so the old address stays visible for the whole
                // scale animation.
                @Override
                public void onAnimationEnd(Animation animation) {
                    mDriveThruLocationAddressLayoutOld.setVisibility(View.GONE);
                    mDriveThruLocationAddressLayout.setVisibility(View.VISIBLE);
                    ivLocationPin.startAnimation(animationBounce);
                    mDriveThruLocationAddressTextView.startAnimation(textAnim);
                }
            });


        } else {
            // Without a previous address the current-address layout is shown directly and the
            // plain address text view is hidden.
            mDriveThruLocationAddressLayout.setVisibility(View.VISIBLE);
            mLocationAddressTextView.setVisibility(View.GONE);
        }

        // Re-read on each update so results delivered while the screen was hidden are picked up;
        // an empty JSON string clears the model.
        String json = GeofenceManager.getInstance().getGeoFenceModel();
        if (!json.isEmpty()) {
            mGeoFenceModel = new Gson().fromJson(json, GeoFenceModel.class);
        } else {
            mGeoFenceModel = null;
        }
        // The manager's show-dialog flag means a geofence result is waiting: a negative fence
        // opens the wrong-location dialog, any other state replays a check-in tap.
        if (mGeoFenceModel != null && GeofenceManager.getInstance().isShowDialog()) {
            if (GeofenceManager.getInstance().getGeoFenceState() == GeofenceManager.GeoFenceState.NEGATIVE_GEO_FENCE) {
                showWrongLocationPopUp();
            } else {
                // Calling the button's click runs the same path as a real tap, including the
                // region and permission checks in ctaButtonClick.
                mCtaButton.callOnClick();
            }
            // The flag is cleared so the pending result is handled once, not on every later
            // updateView.
            GeofenceManager.getInstance().setShowDialog(false);
        }

    }

    /**
     * Applies the per-mode layout; it needs an attached context for resources and returns without
     * change if the fragment is detached or the order is missing.
     */
    private void showManualView() {
        if (getContext() != null && mOrder != null) {
            // Drive-thru shows its own header and animation, hides the main animation and the
            // check-in button, and shows the order total and name badge instead.
            if (mOrder.getOrderModeId() == OrderMode.DRIVE_THRU_ID) {
                mDriveThruViewLayout.setVisibility(View.VISIBLE);
                mDriveThruAnimationView.setVisibility(View.VISIBLE);
                mRepeatedTrigleView.setVisibility(View.VISIBLE);
                // Lottie loads any images the drive-thru animation references from this assets
                // folder.
                mDriveThruAnimationView.setImageAssetsFolder("/images");
                mDriveThruAnimationView.setAnimation(DRIVE_THRU_ANIMATION);
                mAnimationView.setVisibility(View.GONE);
                mOrderStatusTitle.setText(R.string.drivethru_title);
                mOrderStatusTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                // During drive-thru breakfast service a second paragraph with the local breakfast
                // order end time is added below the standard description.
                if (mMenuType == Menu.MenuType.BREAKFAST_MENU && mLocation.isBreakfastServingForDriveThru()) {
                    String myKey = getString(R.string.drivethru_description) + "\n\n" + getString(R.string.drivethru_description_breakfast, mLocation.getBreakfastOrderEndTimeDisplayLocally());
                    mDescriptionTextView.setText(myKey);

                } else {
                    mDescriptionTextView.setText(getString(R.string.drivethru_description));
                }
                // The currency format comes from the order's location, or else from the current
                // user; whitespace is then removed, so a result like "$ 12.50" becomes "$12.50".
                String orderAmount = getCurrencyFormatForOrder().format(mOrder.getTotalAmount());
                orderAmount = orderAmount.replaceAll("\\s", "");
                mOrderTotal.setText(orderAmount);
                // The name badge is filled only when both first and last name are present;
                // otherwise the view keeps its layout text.
                if (mCustomerCore.retrieveCurrentUser().getFirstName() != null && mCustomerCore.retrieveCurrentUser().getLastName() != null) {
                    mOrderName.setText(String.valueOf(getOrderName()));
                }
                // Drive-thru orders get no check-in button; the button is shown again for every
                // other mode.
                mCtaButton.setVisibility(View.GONE);
                // A loyalty earn event is tracked only for orders with a positive total, so a
                // zero-total order sends none.
                if (mOrder.getTotalAmount() > 0.00d) {
                    sendLoyaltyEarnEvent();
                }
            } else {
                // Every non-drive-thru mode shares the same title; the mode-specific views are set
                // below and the common visibility changes follow the inner branches.
                mOrderStatusTitle.setText(R.string.drivethru_title);
                mOrderStatusTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                // Curbside resizes the animation to the 146 by 111 dimensions, switches to the
                // curbside hours panel and end time, and labels the button with the arrival text.
                if (mOrder.getOrderModeId() == OrderMode.CURBSIDE_ID) {
                    mAnimationView.setAnimation(CURBSIDE_ANIMATION);
                    // The animation view is cast to ConstraintLayout params and the title below to
                    // LinearLayout params, so these casts depend on the parents declared in the
                    // layout file.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mAnimationView.getLayoutParams();
                    layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.dimen_146_dp);
                    layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.dimen_111_dp);
                    mDescriptionTextView.setText(getString(R.string.step_1_description_curbside));
                    // Line spacing is added as an extra amount with multiplier 1, so the normal
                    // line height is kept and only the gap grows.
                    float spacing = getContext().getResources().getDimension(R.dimen.dimen_2_dp);
                    mDescriptionTextView.setLineSpacing(spacing, 1f);
                    mDriveThruLocationAddressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.dimen_6_dp));
                    mDriveThruLocationAddressTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_new_spp));
                    LinearLayout.LayoutParams layoutParamText = (LinearLayout.LayoutParams) mOrderStatusTitle.getLayoutParams();
                    // Only the top margin changes, to 20 pixels; the left, right and bottom
                    // margins are kept.
                    layoutParamText.setMargins(layoutParamText.leftMargin, 20, layoutParamText.rightMargin, layoutParamText.bottomMargin);
                    mOrderStatusTitle.setText(R.string.drivethru_title);
                    mOrderStatusTitle.setLineSpacing(getContext().getResources().getDimension(R.dimen.dimen_2_dp), 1f);
                    // The general hours panel is swapped for the curbside one; both were given the
                    // same hours text in updateView.
                    mLocationLayout.setVisibility(View.GONE);
                    mCurbSideLocation.setVisibility(View.VISIBLE);
                    mCtaButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.evretro_btn_background_rounded, null));
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mDriveThruLocationAddressLayout.getLayoutParams();
                    layoutParams1.setMargins((int) getContext().getResources().getDimension(R.dimen.dimen_10_dp), 0, (int) getContext().getResources().getDimension(R.dimen.dimen_10_dp), 0);
                    mDriveThruLocationAddressLayout.setLayoutParams(layoutParams1);
                    mcurbside_end_time_text.setVisibility(View.VISIBLE);
                    // The curbside end time shows the location's local curbside order end time,
                    // and the breakfast end-time line is hidden.
                    mcurbside_end_time_text.setText(getString(R.string.curbside_endtime_text, mLocation.getCurbsideOrderEndTimeDisplayLocally()));
                    mCtaButton.setText(getString(R.string.i_m_here));

                    mBreakFastEndTimeTextView.setVisibility(View.GONE);
                } else if (mOrder.getOrderModeId() == OrderMode.CARRY_OUT_ID || mOrder.getOrderModeId() == OrderMode.DINE_IN_ID) {
                    if (mOrder.getOrderModeId() == OrderMode.DINE_IN_ID)
                        mAnimationView.setAnimation(DINE_IN_ANIMATION);
                    else
                        mAnimationView.setAnimation(CARRY_OUT_ANIMATION);
                    mCtaButton.setText(getString(R.string.make_my_order));
                    // The description depends on the menu period: a breakfast pre-order hides the
                    // end-time line, breakfast serving shows the breakfast end time, and a lunch
                    // or pre-order lunch menu during pre-lunch hours uses the lunch text.
                    if (mMenuType == Menu.MenuType.BREAKFAST_MENU && mLocation.isBreakfastPreOrderTime()) {
                        mDescriptionTextView.setText(getString(R.string.breakfast_order_detail_text));
                        mBreakFastEndTimeTextView.setVisibility(View.GONE);

                    } else if (mMenuType == Menu.MenuType.BREAKFAST_MENU && mLocation.isBreakfastServing()) {
                        // Only while breakfast is being served is the end-time line shown, so the
                        // customer sees when breakfast ordering stops.
                        mBreakFastEndTimeTextView.setVisibility(View.VISIBLE);
                        mBreakFastEndTimeTextView.setText(getString(R.string.breakfast_endtime_text, mLocation.getBreakfastOrderEndTimeDisplayLocally()));
                        mDescriptionTextView.setText(getString(R.string.breakfast_order_detail_text));
                    } else if ((mMenuType == Menu.MenuType.LUNCH_MENU || mMenuType == Menu.MenuType.PRE_ORDER_LUNCH_MENU) && mLocation.isPreLunchOrderTime()) {
                        // The lunch text is formatted with the breakfast order end time.
                        mDescriptionTextView.setText(getString(R.string.lunch_order_detail_text, mLocation.getBreakfastOrderEndTimeDisplayLocally()));
                        mBreakFastEndTimeTextView.setVisibility(View.GONE);
                    } else {
                        mDescriptionTextView.setText(getString(R.string.breakfast_order_detail_text));
                        mBreakFastEndTimeTextView.setVisibility(View.GONE);
                    }
                } else {
                    // Any other mode id falls back to the carry-out animation and keeps the
                    // layout's default description and button text.
                    mAnimationView.setAnimation(CARRY_OUT_ANIMATION);
                }
                // For every non-drive-thru mode the check-in button is shown and the drive-thru
                // header, its animation and the triangle view are hidden.
                mCtaButton.setVisibility(View.VISIBLE);
                mDriveThruViewLayout.setVisibility(View.GONE);
                mDriveThruAnimationView.setVisibility(View.GONE);
                mRepeatedTrigleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The earn event goes to analytics only when the remote config loyalty flag is on.
     */
    private void sendLoyaltyEarnEvent() {
        if (RemoteConfigValues.getLoyaltyMobileFlag()) {
            mAnalyticsCore.trackDigitalLevelUpEarnEvent();
        }
    }

    /**
     * Only the order is replaced; menu type, location and customer core keep the values set in
     * onCreateView before updateView runs again.
     */
    public void updateOrder(Order order) {
        mOrder = order;
        updateView();
    }

    /**
     * Builds the badge from the users's initials: first name "ann" and last name "bell" give
     * "A.B." followed by the mobile string resource. If either name is null the result stays
     * empty.
     */
    private String getOrderName() {
        String orderName = "";
        if (mCustomerCore.retrieveCurrentUser().getFirstName() != null && mCustomerCore.retrieveCurrentUser().getLastName() != null) {
            // The current user is fetched again for each name part, so all reads go through
            // mCustomerCore.
            orderName = mCustomerCore.retrieveCurrentUser().getFirstName().toUpperCase().charAt(0) + "." + mCustomerCore.retrieveCurrentUser().getLastName().toUpperCase().charAt(0) + "." + getResources().getString(R.string.mobile);
        }
        return orderName;
    }


    /**
     * The dialog receives the order under "checking_in_order_extra" and is not cancelable; it is
     * shown only when a parent fragment manager is available.
     */
    private void showWrongLocationPopUp() {
        FragmentManager fragmentManager = getParentFragmentManager();
        if (fragmentManager != null) {
            WrongLocationDialog wrongLocationDialog = new WrongLocationDialog();
            wrongLocationDialog.setCancelable(false);
            Bundle bundle = new Bundle();
            bundle.putSerializable("checking_in_order_extra", mOrder);
            wrongLocationDialog.setArguments(bundle);
            wrongLocationDialog.show(fragmentManager.beginTransaction(), "WrongLocationDialog");
        }
    }

    /**
     * Check-in handler. Outside the US region it checks in directly; inside it, the stored
     * geofence state chooses between checking in and the wrong-location dialog.
     */
    private final View.OnClickListener ctaButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The enter and exit calls bracket the handler for the Callback instrumentation;
            // finally makes the exit run even when the handler throws.
            Callback.onClick_enter(v);
            try {
                if (LocaleUtil.isUSRegion()) {
                    // With no geofence result yet, granted location permission means no nearby
                    // restaurant was found, so the no-nearby flag is set to true, saved to the
                    // manager as JSON and the dialog opens.
                    if (GeofenceManager.getInstance().getGeoFenceState() == GeofenceManager.GeoFenceState.NO_GEO_FENCE) {
                        // Without location permission the geofence cannot decide, so the order is
                        // checked in anyway.
                        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            if (mGeoFenceModel == null) {
                                mGeoFenceModel = new GeoFenceModel();
                            }
                            mGeoFenceModel.setNoNearByEvretro(true);
                            String geoFenceModel = new Gson().toJson(mGeoFenceModel);
                            GeofenceManager.getInstance().setGeoFenceModel(geoFenceModel);
                            showWrongLocationPopUp();
                        } else {
                            if (mOrderStatusListener != null) {
                                mOrderStatusListener.onCheckInOrder();
                            }
                        }
                    } else if (GeofenceManager.getInstance().getGeoFenceState() == GeofenceManager.GeoFenceState.POSITIVE_GEO_FENCE) {
                        // Inside the fence the check-in goes straight to the host.
                        if (mOrderStatusListener != null) {
                            mOrderStatusListener.onCheckInOrder();
                        }
                    } else if (GeofenceManager.getInstance().getGeoFenceState() == GeofenceManager.GeoFenceState.NEGATIVE_GEO_FENCE || mGeoFenceModel.isAllLocationClosed()) {
                        // Because of short-circuit evaluation, the all-closed flag is read only
                        // when the state is not a negative fence. The no-nearby flag is set to
                        // false here, so the dialog can tell a wrong location apart from no nearby
                        // restaurant.
                        if (mGeoFenceModel == null) {
                            mGeoFenceModel = new GeoFenceModel();
                        }
                        mGeoFenceModel.setNoNearByEvretro(false);
                        String geoFenceModel = new Gson().toJson(mGeoFenceModel);
                        GeofenceManager.getInstance().setGeoFenceModel(geoFenceModel);
                        showWrongLocationPopUp();
                    }
                } else {
                    // Outside the US region geofencing is skipped and the order is checked in at
                    // once.
                    if (mOrderStatusListener != null) {
                        mOrderStatusListener.onCheckInOrder();
                    }
                }
            } finally {
                Callback.onClick_exit();
            }
        }
    };

    /**
     * Used by both the address text view and the drive-thru address layout; the host decides what
     * a location tap opens.
     */
    private final View.OnClickListener locationAddressClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Callback.onClick_enter(v);
            try {
                if (mOrderStatusListener != null) {
                    mOrderStatusListener.onLocationClick();
                }
            } finally {
                Callback.onClick_exit();
            }
        }
    };

    /**
     * Cancel goes to the host, which owns the order; nothing changes here.
     */
    private final View.OnClickListener cancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Callback.onClick_enter(v);
            try {
                if (mOrderStatusListener != null) {
                    mOrderStatusListener.onCancelOrder();
                }
            } finally {
                Callback.onClick_exit();
            }
        }
    };

    /**
     * Tapping the bottom toolbar asks the host to change the order.
     */
    private final View.OnClickListener changeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Callback.onClick_enter(v);
            try {
                if (mOrderStatusListener != null) {
                    mOrderStatusListener.onChangeOrder();
                }
            } finally {
                Callback.onClick_exit();
            }
        }
    };

    /**
     * Formatting follows the order's location when the order carries one; otherwise it uses the
     * current user, which needs mCustomerCore and so is reached only on the drive-thru path.
     */
    private NumberFormat getCurrencyFormatForOrder() {
        NumberFormat currencyFormat;
        EvretroLocation location = mOrder.getLocation();
        if (location != null) {
            currencyFormat = PresentationUtil.toLocaleCurrency(location);
        } else {
            currencyFormat = PresentationUtil.toLocaleCurrency(mCustomerCore.retrieveCurrentUser());
        }
        return currencyFormat;
    }

    /**
     * Reports the site id, then a reward or offer event for each one in the bag, then one
     * submitted event for the order mode; mode ids outside 0, 1, 2 and 4 add no mode event.
     */
    private void sendSurveyManagerEvents(OrderMode orderMode) {
        ShoppingBagCore bagCore = CoreConfig.shoppingBagCoreInstance();
        SurveyManager.addCustomPersonData(SurveyManager.SITE_ID, mLocation.getId());
        // The reward and offer checks are independent, so a bag with both sends both events.
        if (bagCore.getReward() != null) {
            SurveyManager.engage(getActivity(), SurveyManager.ORDER_SUBMITTED_WITH_REWARD);
        }
        if (bagCore.getOffer() != null) {
            SurveyManager.engage(getActivity(), SurveyManager.ORDER_SUBMITTED_WITH_OFFER);
        }

        // The ids match the ones showManualView branches on: 0 drive-thru, 1 dine-in, 2 carry-out,
        // 4 curbside.
        switch (orderMode.getId()) {
            case 2:
                SurveyManager.engage(getActivity(), SurveyManager.CARRY_OUT_ORDER_SUBMITTED);
                break;
            case 1:
                SurveyManager.engage(getActivity(), SurveyManager.DINE_IN_ORDER_SUBMITTED);
                break;
            case 0:
                SurveyManager.engage(getActivity(), SurveyManager.DRIVE_THRU_ORDER_SUBMITTED);
                break;
            case 4:
                SurveyManager.engage(getActivity(), SurveyManager.CURBSIDE_ORDER_SUBMITTED);
                break;
            default:
                break;
        }
    }

    /**
     * Geofence callback: keeps the model for the click handler and marks the shared state
     * negative, which ctaButtonClick and updateView turn into the wrong-location dialog.
     */
    @Override
    public void onWrongLocationEvent(GeoFenceModel geoFenceModel) {
        this.mGeoFenceModel = geoFenceModel;
        GeofenceManager.getInstance().setGeoFenceState(GeofenceManager.GeoFenceState.NEGATIVE_GEO_FENCE);
    }

    @Override
    public void onCorrectLocationEvent(GeoFenceModel geoFenceModel) {
        this.mGeoFenceModel = geoFenceModel;
        GeofenceManager.getInstance().setGeoFenceState(GeofenceManager.GeoFenceState.POSITIVE_GEO_FENCE);

    }

    /**
     * All locations closed is stored as a negative fence too, so it takes the same dialog path as
     * a wrong location.
     */
    @Override
    public void onAllLocationClosedEvent(GeoFenceModel geoFenceModel) {
        this.mGeoFenceModel = geoFenceModel;
        GeofenceManager.getInstance().setGeoFenceState(GeofenceManager.GeoFenceState.NEGATIVE_GEO_FENCE);
    }

    /**
     * Detaches the host activity from the order core's observers, but only when the host is an
     * OrderStatusActivity, which is the type that can be cast to OrderObserver.
     */
    @Override
    public void removeObservers(OrderCore orderCore) {
        if (getActivity() != null && getActivity() instanceof OrderStatusActivity) {
            orderCore.removeOrderObserver((OrderCore.OrderObserver) getActivity());
        }
    }

    /**
     * Playback is posted to the view's message queue instead of started right away, so it runs
     * after onResume returns; it replays each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().post(new Runnable() {
            @Override
            public void run() {
                mAnimationView.playAnimation();
            }
        });
    }
}
