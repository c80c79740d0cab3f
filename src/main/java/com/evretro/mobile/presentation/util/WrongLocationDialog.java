/*
 * Dialog fragment shown during a check-in when the geofence state reports a problem with the
 * order's location. On view creation it parses a GeoFenceModel from GeofenceManager's JSON and
 * reads the Order from the arguments. displayAppropriateScreen then makes one of several layouts
 * visible and wires its buttons. Actions on the main screen go to WrongLocationCheckinHandler,
 * which calls back through the ViewModelHandler methods to switch to the missing-items layout,
 * show or hide the moving-order progress dialog, or start the bag or ordering activities. A host
 * activity that implements OrderStatusListener is told when the user checks in anyway.
 */
package com.evretro.mobile.presentation.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.evretro.mobile.R;
import com.evretro.mobile.component.geofence.GeoFenceModel;
import com.evretro.mobile.component.geofence.GeofenceManager;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.presentation.activity.BagActivity;
import com.evretro.mobile.presentation.activity.HomeActivity;
import com.evretro.mobile.presentation.activity.EvretroActivity;
import com.evretro.mobile.presentation.activity.MainActivity;
import com.evretro.mobile.presentation.activity.NavOrderActivity;
import com.evretro.mobile.presentation.activity.OrderStatusActivity;
import com.evretro.mobile.presentation.contracts.WrongLocationCheckinContract;
import com.evretro.mobile.presentation.handlers.WrongLocationCheckinHandler;
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;

import java.util.Objects;

public class WrongLocationDialog extends DialogFragment implements WrongLocationCheckinContract.ViewModelHandler {
    /**
     * Pattern passed to getFormattedDate for the order location's closing time, giving a 12-hour
     * time such as "09:30 pm" that is upper-cased before display.
     */
    private static final String DATE_FORMATTED_LAB = "hh:mm a";

    private IntroRegularTextView mAddressTextView;

    /**
     * Parsed again in every onViewCreated. Every layout choice and click listener reads it, so it
     * must be set before initView and displayAppropriateScreen run.
     */
    private GeoFenceModel mGeoFenceModel;
    /**
     * Read from the "checking_in_order_extra" argument. It stays null when no arguments were given
     * and is passed as is to the handler.
     */
    private Order mOrder;
    private Button mBtnWrongLocation;
    private TextView tvKeepThisLocation;
    private ConstraintLayout mWrongLocationLayout, mItemMissingLayout, mLayoutWrongLocationClose, mAllLocationClosedLayout;
    private Button mItemMissingStayBagViewButton;
    private Button mGoToOrderLocationButton;
    private Button mAllLocationClosedOKButton;
    private TextView mItemsMissingTextView;
    private TextView mItemsMissingAddress;
    private TextView mWrongLocationAddress;
    private TextView mItemsMissingHeaderTextView;
    private TextView mItemMissingDetailMessage;
    private TextView mItemMissingBottomMessage;
    private TextView mNoNearByEvretroIamNotHere;
    private TextView mWrongLocationCloseMessage;
    private Button mNoMobileOrderBtnOk ;


    private Button mNoEvretroNearByCheckIn;
    private Button mWrongLocationCloseButton;
    private ConstraintLayout mNoEvretroNearByLayout ;
    private ConstraintLayout mNoMobileOrderLayout;

    /**
     * Created in onCreateView with this dialog as its callback target and cleared in onDestroy.
     * The click listeners that call it rely on it existing for the life of the view.
     */
    private WrongLocationCheckinHandler mEventHandler;

    private AnalyticsCore mAnalyticsCore;

    /**
     * Null when the host does not implement OrderStatusListener; checking in anyway then only
     * dismisses the dialog.
     */
    private OrderStatusListener mOrderStatusListener;

    /**
     * Created for each view in initView and dismissed and cleared in onDestroyView.
     * showMovingOrderAnimation checks it for null.
     */
    private MovingOrderProgressDialog mMovingOrderProgressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A failed cast means the host does not implement the interface, and null is recorded
        // instead of failing the attach.
        try {
            mOrderStatusListener = (OrderStatusListener) context;
        } catch (ClassCastException e) {
            mOrderStatusListener = null;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.dialog_wrong_location, container, false);
        // Both are built here, before onViewCreated, because displayAppropriateScreen may log to
        // mAnalyticsCore and the click listeners call mEventHandler.
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();
        mEventHandler = new WrongLocationCheckinHandler(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initView, which reads the model's state flags to decide whether the
        // close control is shown.
        mGeoFenceModel =  new Gson().fromJson(GeofenceManager.getInstance().getGeoFenceModel(),GeoFenceModel.class);
        Bundle args = getArguments();
        if(args != null) {
            mOrder = (Order) args.getSerializable("checking_in_order_extra");
        }
        initView(view);
        displayAppropriateScreen();
    }

    /**
     * Opens directions to the coordinates of the model's wrong location.
     */
    private  final View.OnClickListener mAddressClick = v -> {
        if (mGeoFenceModel.getWrongLocation() != null) {
            navigateToMapApplication(mGeoFenceModel.getWrongLocation().getLat(), mGeoFenceModel.getWrongLocation().getLng());
        }
    };

    /**
     * Always dismisses. Only when every location is closed does it also return to HomeActivity,
     * clearing the activities above it; otherwise closing the dialog keeps the original location.
     */
    private final View.OnClickListener mGotoOrderLocationClick = v -> {
        dismiss();
        if(mGeoFenceModel.isAllLocationClosed()) {
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(EvretroActivity.CALLING_FROM_GEOFENCE_ORDER_STATUS, false);
            startActivity(intent);
        }
    };

    private final View.OnClickListener dialogCloseListener = v -> dismiss();

    /**
     * Dismisses first, then lets the host continue the check-in despite no nearby location being
     * found.
     */
    private final View.OnClickListener mCheckInAnywayListener = v -> {
        dismiss();
        if (mOrderStatusListener != null) {
            mOrderStatusListener.onCheckInOrder();
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // The window width is recomputed from a screen-fraction resource on every resume.
        setupDialogViewConfig();
       // The listener is set on each resume. It hands the model and order to the handler's
       // useThisLocation, whose outcome returns through the callbacks below.
       mBtnWrongLocation.setOnClickListener(v -> mEventHandler.useThisLocation(mGeoFenceModel,mOrder));
    }

    private void initView(View view) {
        tvKeepThisLocation = view.findViewById(R.id.dialog_wrong_location_tv_original_location);
        mAddressTextView = view.findViewById(R.id.dialog_wrong_location_tv_address);
        mBtnWrongLocation = view.findViewById(R.id.dialog_wrong_location_button);
        mWrongLocationLayout = view.findViewById(R.id.wrong_location_dialog_layout);
        mItemMissingLayout = view.findViewById(R.id.item_missing_layout);
        mLayoutWrongLocationClose = view.findViewById(R.id.layout_wrong_location_close);
        mAllLocationClosedLayout = view.findViewById(R.id.layout_bumper);
        mItemMissingStayBagViewButton = view.findViewById(R.id.items_missing_button);
        mItemsMissingTextView = view.findViewById(R.id.items_missing_tv_list);
        mItemsMissingAddress = view.findViewById(R.id.items_missing_tv_address);
        mWrongLocationAddress = view.findViewById(R.id.wrong_location_close_tv_address);
        mGoToOrderLocationButton = view.findViewById(R.id.go_to_order_location_button);
        mItemsMissingHeaderTextView = view.findViewById(R.id.items_missing_tv_header);
        mItemMissingDetailMessage = view.findViewById(R.id.items_missing_tv_detail_message);
        mItemMissingBottomMessage = view.findViewById(R.id.items_missing_tv_hint);
        mWrongLocationCloseMessage = view.findViewById(R.id.wrong_location_close_tv_message);
        mWrongLocationCloseButton = view.findViewById(R.id.wrong_location_close_button);
        mAllLocationClosedOKButton = view.findViewById(R.id.original_location_close_button);
        mNoNearByEvretroIamNotHere = view.findViewById(R.id.dialog_no_evretro_nearby_tv_not_there_yet);
        mNoEvretroNearByCheckIn = view.findViewById(R.id.dialog_no_evretro_nearby_button);
        mNoEvretroNearByLayout = view.findViewById(R.id.no_nearby_evretro_layout);
        LinearLayout closeDialogLayout = view.findViewById(R.id.iv_close_dialog_layout);
        mNoMobileOrderLayout = view.findViewById(R.id.no_mobile_order_layout);
        mNoMobileOrderBtnOk = view.findViewById(R.id.no_mobile_order_btn_ok);
        // Builds the accessibility label for the close control from three string resources joined
        // in order.
        closeDialogLayout.setContentDescription(getString(R.string.ada_close_button) + getString(R.string.spaced_string) + getString(R.string.button));
        mMovingOrderProgressDialog = new MovingOrderProgressDialog(getContext());
        initMoveLocationDialog(mMovingOrderProgressDialog);
        closeDialogLayout.setOnClickListener(dialogCloseListener);

        // The close control is shown only for the no-nearby, no-mobile-order and
        // wrong-location-closed states. The other screens are left only through their own buttons.
        if(mGeoFenceModel.isNoNearByEvretro() || mGeoFenceModel.isHaveNotMobileOrder() || mGeoFenceModel.isWrongLocationClosedAndOriginalOpen()){
            closeDialogLayout.setVisibility(View.VISIBLE);
        }else{
            closeDialogLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Sizes the progress dialog's window as a fraction of the screen. For example, a width
     * fraction of 0.8 on a 1080 px wide screen gives 864 px, with the int cast truncating any
     * remainder.
     */
    private void initMoveLocationDialog(MovingOrderProgressDialog movingOrderProgressDialog) {
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();

        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.moving_order_dlg_width_per, outValue, true);

        TypedValue outHeightValue = new TypedValue();
        getResources().getValue(R.dimen.moving_order_dlg_height_per, outHeightValue, true);

        int screenWidth = (int)(displaymetrics.widthPixels * outValue.getFloat());
        int screenHeight = (int)(displaymetrics.heightPixels * outHeightValue.getFloat());

        // requireNonNull throws if the progress dialog has no window.
        Objects.requireNonNull(movingOrderProgressDialog.getWindow()).setLayout(screenWidth, screenHeight);
    }


    @Override
    public void showMovingOrderAnimation(boolean isShow) {
        try {
            if (mMovingOrderProgressDialog != null) {
                if (isShow && getActivity() != null) {
                    if (!mMovingOrderProgressDialog.isShowing()) {
                        mMovingOrderProgressDialog.show();
                    }
                } else {
                    if (mMovingOrderProgressDialog.isShowing()) {
                        mMovingOrderProgressDialog.dismiss();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed before the reference is dropped, so the progress dialog's window does not
        // outlive the view that created it.
        mMovingOrderProgressDialog.dismiss();
        mMovingOrderProgressDialog = null;
    }

    @Override
    public void navigateToShoppingBag() {
        if(getActivity() != null) {
            Intent intent = new Intent(getActivity(), BagActivity.class);
            intent.putExtra(EvretroActivity.CALLING_ENTITY_EXTRA, getClass().getSimpleName());
            intent.putExtra("old_address",new Gson().toJson(mGeoFenceModel.getOrderLocation()));
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Intent intentNavOrder = new Intent(getActivity(), NavOrderActivity.class);
            intent.putExtra("load_fragment",HomeMenuNavigationItem.MENU);
            getActivity().startActivities(new Intent[]{intentNavOrder, intent});
            getActivity().finish();
        }

    }

    @Override
    public void onMissingItems(String missingItemList) {
        mWrongLocationLayout.setVisibility(View.GONE);
        mItemMissingLayout.setVisibility(View.VISIBLE);
        mItemsMissingTextView.setText(missingItemList);
        mItemsMissingAddress.setText(formatAddress(mGeoFenceModel.getOrderLocation().getAddress1(),mGeoFenceModel.getOrderLocation().getAddress2()));
        mItemMissingStayBagViewButton.setOnClickListener(mStayAndViewBagClick);
    }

    @Override
    public void onAllItemsMissing() {
        mWrongLocationLayout.setVisibility(View.GONE);
        mItemMissingLayout.setVisibility(View.VISIBLE);
        mItemMissingDetailMessage.setVisibility(View.GONE);
        mItemsMissingTextView.setVisibility(View.GONE);
        mItemMissingBottomMessage.setText(getString(R.string.geo_location_all_item_not_available_hint));
        mItemsMissingHeaderTextView.setText(getString(R.string.geo_loocation_all_item_not_avaliable));
        mItemMissingStayBagViewButton.setText(getString(R.string.start_new_order_here));
        mItemsMissingAddress.setText(formatAddress(mGeoFenceModel.getOrderLocation().getAddress1(),mGeoFenceModel.getOrderLocation().getAddress2()));
        mItemMissingStayBagViewButton.setOnClickListener(mStartNewOrderClick);
    }

    @Override
    public void removeObservers(OrderCore orderCore) {
        // Only an OrderStatusActivity host is removed as an order observer. The cast assumes that
        // activity implements OrderCore.OrderObserver.
        if (getActivity() != null && getActivity() instanceof OrderStatusActivity) {
            orderCore.removeOrderObserver((OrderCore.OrderObserver) getActivity());
        }
    }

    @Override
    public void navigateToStartOrder() {
        if(getActivity() !=  null) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra(EvretroActivity.CALLING_ENTITY_EXTRA, getClass().getSimpleName());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Intent intentNavOrder = new Intent(getActivity(), NavOrderActivity.class);
            intent.putExtra("load_fragment",HomeMenuNavigationItem.MENU);
            getActivity().startActivities(new Intent[]{intent, intentNavOrder});
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared so that no handler outlives the fragment. Click listeners must not fire after
        // this point.
        mEventHandler = null;
        super.onDestroy();
    }

    private final View.OnClickListener mStayAndViewBagClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mEventHandler.stayAndViewBag(mOrder, mGeoFenceModel.getWrongLocation());
        }
    };
    private final View.OnClickListener mOrderFromMapClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            navigateToMapApplication(mGeoFenceModel.getOrderLocation().getLat(), mGeoFenceModel.getOrderLocation().getLng());
        }
    };

    private final View.OnClickListener mStartNewOrderClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mEventHandler.startNewOrder(mOrder, mGeoFenceModel.getWrongLocation());
        }
    };

    /**
     * Builds a directions request with lat,lng as the destination and hands it to whatever app
     * handles ACTION_VIEW. startActivity throws ActivityNotFoundException if no app handles it.
     */
    private void  navigateToMapApplication(String lat, String lng){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/?daddr=" + lat + "," + lng));
        startActivity(intent);
    }

    private String formatAddress(String address1, String address2) {
        // Puts the two address lines on separate lines. A null part prints as "null" through
        // String.format.
        return String.format("%s\n%s", address1, address2);
    }

    // Shows the layout matching the current geofence state
    private void displayAppropriateScreen() {
      // The states are checked in priority order, and the first flag that is true decides the
      // screen. Only the final branch keeps the default wrong-location layout.
      if(mGeoFenceModel.isNoNearByEvretro())  {
          mWrongLocationLayout.setVisibility(View.GONE);
          mNoEvretroNearByLayout.setVisibility(View.VISIBLE);
          mNoNearByEvretroIamNotHere.setOnClickListener(dialogCloseListener);
          mNoEvretroNearByCheckIn.setOnClickListener(mCheckInAnywayListener);
      }else if(mGeoFenceModel.isHaveNotMobileOrder()){
          mNoMobileOrderLayout.setVisibility(View.VISIBLE);
          mWrongLocationLayout.setVisibility(View.GONE);
          mNoMobileOrderBtnOk.setOnClickListener(dialogCloseListener);

      }else if(mGeoFenceModel.isWrongLocationClosedAndOriginalOpen()){
          // Without a local closing time nothing changes here: the default layout stays visible
          // and no buttons are wired in this branch.
          if(mGeoFenceModel.getOrderLocation().getCloseTimeLocally() != null) {
              mWrongLocationLayout.setVisibility(View.GONE);
              mLayoutWrongLocationClose.setVisibility(View.VISIBLE);
              // The closing time is formatted with DATE_FORMATTED_LAB, upper-cased and inserted
              // into the message template.
              mWrongLocationCloseMessage.setText(String.format(getString(R.string.wrong_location_close_message),
                      mGeoFenceModel.getOrderLocation().getFormattedDate(DATE_FORMATTED_LAB,mGeoFenceModel.getOrderLocation().getCloseTimeLocally()).toUpperCase()));
              mWrongLocationAddress.setText(formatAddress(mGeoFenceModel.getOrderLocation().getAddress1(),mGeoFenceModel.getOrderLocation().getAddress2()));
              mWrongLocationCloseButton.setOnClickListener(mGotoOrderLocationClick);
          }
      }else if(mGeoFenceModel.isAllLocationClosed()){
          mWrongLocationLayout.setVisibility(View.GONE);
          mAllLocationClosedLayout.setVisibility(View.VISIBLE);
          mAllLocationClosedOKButton.setOnClickListener(mGotoOrderLocationClick);
      }
      else {
          // Default wrong-location screen. Opening it is logged to analytics using the whoops
          // string as the label.
          mAnalyticsCore.trackGeoLocationCheckinLocalNotificationOpenEvent(getString(R.string.whoops));
          // When the model has no wrong location, the address view keeps its layout text but still
          // gets the map click listener.
          if(mGeoFenceModel.getWrongLocation() != null) {
              mAddressTextView.setText(formatAddress(mGeoFenceModel.getWrongLocation().getAddress1(),mGeoFenceModel.getWrongLocation().getAddress2()));
          }
          tvKeepThisLocation.setOnClickListener(mGotoOrderLocationClick);
          mAddressTextView.setOnClickListener(mAddressClick);
          mGoToOrderLocationButton.setOnClickListener(mGotoOrderLocationClick);
          // Wired here so that the address on the missing-items layout, shown later by
          // onMissingItems or onAllItemsMissing, opens directions to the order location.
          mItemsMissingAddress.setOnClickListener(mOrderFromMapClick);
      }
    }
    /**
     * Sets the dialog window's width to a fraction of the screen width and lets its height wrap
     * the content. It needs the dialog to exist, which holds when it is called from onResume.
     */
    private void setupDialogViewConfig() {
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();

        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.wrong_location_dlg_width_per, outValue, true);

        int screenWidth = (int)(displaymetrics.widthPixels * outValue.getFloat());
        final WindowManager.LayoutParams layoutParams = Objects.requireNonNull(getDialog().getWindow()).getAttributes();
        layoutParams.width = screenWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Override
    public Object getData() {
        return null;
    }
}
