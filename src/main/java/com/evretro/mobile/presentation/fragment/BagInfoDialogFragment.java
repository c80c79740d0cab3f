/*
 * Shows one of three panels in a full-width dialog, chosen by the type of a BagModalInfo passed in
 * the arguments: a start-over confirmation, delivery fee details, or tax and fee details, with a
 * general fee variant that reuses the delivery panel. onAttach records the host as a listener when
 * it is a BagActivity. onCreateView binds every view before reading the arguments, then sets
 * visibility and text. Every OK, keep and close button only dismisses; the start over button alone
 * reports back, through onStartOverSelected.
 */
package com.evretro.mobile.presentation.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.activity.BagActivity;
import com.evretro.mobile.presentation.model.bag.BagModalInfo;

import java.util.Objects;

/**
 * BagInfoDialogFragment to show the bag basic info modal
 */
public class BagInfoDialogFragment extends DialogFragment {

    public static final String FRAGMENT_TAG = "BagInfoDialogFragment";
    /**
     * Key under which the caller must put a parcelable BagModalInfo in the arguments; getInstance
     * sets no arguments, so without this the panels stay as the layout defines them.
     */
    public static final String MODAL_INFO_KEY = "modal_info_key";

    private BagModalInfo mBagModalInfo;
    private BagInfoDialogListener mBagInfoDialogListener;

    /**
     * For each info type exactly one of these panels is made visible and the other two are set to
     * GONE.
     */
    private ConstraintLayout mStartOverLayout;
    private ConstraintLayout mAboutDeliveryFeeLayout;
    private ConstraintLayout mAboutTaxAndFee;

    private TextView mStartOrderButton;
    private TextView mDeliveryFeeTextView;
    private TextView mTaxTextView;
    private TextView mFeeTextView;
    private TextView mAboutTaxAndFeeMessageTextView;

    /**
     * Called when the user taps the start over button in the start-over panel.
     */
    public interface BagInfoDialogListener {
        void onStartOverSelected();
    }

    public static BagInfoDialogFragment getInstance() {
        return new BagInfoDialogFragment();
    }

    @Override
    public void onStart() {
        // Size and background are set here, once the dialog and its window exist, so it spans the
        // screen width, fits its content height, and draws only the layout's own background.
        Dialog dialog = getDialog();
        if(dialog != null) {
            if(dialog.getWindow() != null) {
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        super.onStart();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Only a BagActivity host is cast, so that class must implement BagInfoDialogListener; any
        // other host leaves the listener null.
        if(context instanceof BagActivity){
            mBagInfoDialogListener = (BagInfoDialogListener) context;
        }else{
            mBagInfoDialogListener = null;
        }
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bag_info_dialog, container, false);
        // Views are bound first because showAppropriateScreen writes to these fields.
        initView(view);
        if (getArguments() != null) {
            mBagModalInfo = getArguments().getParcelable(MODAL_INFO_KEY);
        }
        showAppropriateScreen();
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title bar is removed here, before the dialog gets any content, because
        // requestFeature is rejected after that; requireNonNull throws if the dialog has no
        // window.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // dialog without a title bar
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        return dialog;
    }

    private void initView(View view) {
        mStartOverLayout = view.findViewById(R.id.layout_start_over);
        mAboutDeliveryFeeLayout = view.findViewById(R.id.layout_about_delivery_fee);
        mAboutTaxAndFee = view.findViewById(R.id.layout_about_tax_n_fees_fee);;

        mStartOrderButton = view.findViewById(R.id.start_over_btn);
        mDeliveryFeeTextView = view.findViewById(R.id.about_delivery_fee_tv);
        mTaxTextView = view.findViewById(R.id.about_tax_tv);
        mFeeTextView = view.findViewById(R.id.about_fees_tv);
        mAboutTaxAndFeeMessageTextView = view.findViewById(R.id.about_tax_n_fees_tv_detail);

        // All OK, keep and close buttons share one listener that only dismisses the dialog.
        view.findViewById(R.id.about_delivery_fee_ok_btn).setOnClickListener(dismissDialogOnclick);
        view.findViewById(R.id.start_over_keep_btn).setOnClickListener(dismissDialogOnclick);
        view.findViewById(R.id.about_tax_n_fees_ok_btn).setOnClickListener(dismissDialogOnclick);

        view.findViewById(R.id.bag_info_close_button_start_over).setOnClickListener(dismissDialogOnclick);
        view.findViewById(R.id.about_delivery_close_button).setOnClickListener(dismissDialogOnclick);
        view.findViewById(R.id.about_tax_n_fees_close_button).setOnClickListener(dismissDialogOnclick);
    }

    /**
     * Initialized when the fragment is constructed, so it already exists when initView attaches
     * it.
     */
    private final View.OnClickListener dismissDialogOnclick = v-> dismiss();

    private void showAppropriateScreen(){
        // With no info in the arguments every panel keeps the visibility the layout gives it.
        if(mBagModalInfo == null){
            return;
        }

        if(mBagModalInfo.getmBagInfoType() == BagModalInfo.BagInfoType.START_OVER){
            mStartOverLayout.setVisibility(View.VISIBLE);
            mAboutDeliveryFeeLayout.setVisibility(View.GONE);
            mAboutTaxAndFee.setVisibility(View.GONE);

            // Only this button reaches the host; the dialog itself is not dismissed on this tap.
            mStartOrderButton.setOnClickListener(view -> {
                mBagInfoDialogListener.onStartOverSelected();
            });
        }else if (mBagModalInfo.getmBagInfoType() == BagModalInfo.BagInfoType.ABOUT_DELIVERY_FEE){
            TextView locationDeliveryFeeTextView = mAboutDeliveryFeeLayout.findViewById(R.id.about_location_delivery_fee_tv);
            TextView locationDeliveryFeeDetailTextView = mAboutDeliveryFeeLayout.findViewById(R.id.about_location_delivery_fee_tv_detail);
            TextView deliveryHeader = mAboutDeliveryFeeLayout.findViewById(R.id.about_delivery_fee_tv_header);
            // With a location fee, the header becomes about_delivery_fees and the location fee and
            // its description are shown; without one, those two views are hidden and the header
            // becomes about_delivery_fee.
            if(mBagModalInfo.getLocationDeliveryFee() != null){
                locationDeliveryFeeDetailTextView.setVisibility(View.VISIBLE);
                locationDeliveryFeeTextView.setVisibility(View.VISIBLE);
                locationDeliveryFeeTextView.setText(getString(R.string.local_retail_delivery_fee_value,mBagModalInfo.getLocationDeliveryFee()));
                locationDeliveryFeeDetailTextView.setText(mBagModalInfo.getLocationDeliveryDescription());
                deliveryHeader.setText(R.string.about_delivery_fees);
            }else{
                locationDeliveryFeeDetailTextView.setVisibility(View.GONE);
                locationDeliveryFeeTextView.setVisibility(View.GONE);
                deliveryHeader.setText(R.string.about_delivery_fee);
            }
            mAboutDeliveryFeeLayout.setVisibility(View.VISIBLE);
            mStartOverLayout.setVisibility(View.GONE);
            mAboutTaxAndFee.setVisibility(View.GONE);
            // getString needs the fragment attached to a host, so fee texts are only set while an
            // activity is present.
            if(getActivity() != null)
            mDeliveryFeeTextView.setText(getString(R.string.delivery_fee, mBagModalInfo.getDeliveryFee()));
        }else if(mBagModalInfo.getmBagInfoType() == BagModalInfo.BagInfoType.ABOUT_TAX_AND_FEES){
            mAboutTaxAndFee.setVisibility(View.VISIBLE);
            mStartOverLayout.setVisibility(View.GONE);
            mAboutDeliveryFeeLayout.setVisibility(View.GONE);
            if(getActivity() != null){
                mTaxTextView.setText(getString(R.string.tax_bag, mBagModalInfo.getTax()));
                mFeeTextView.setText(getActivity().getString(R.string.fees_bag, mBagModalInfo.getFees()));
            }
            mAboutTaxAndFeeMessageTextView.setText(getString(R.string.about_tax_and_fee_message));
        }else if (mBagModalInfo.getmBagInfoType() == BagModalInfo.BagInfoType.ABOUT_GENERAL_FEE){
            // Reuses the delivery fee panel: the location fee views are hidden and its title,
            // description and header are replaced with the general fee texts.
            TextView locationDeliveryFeeTextView = mAboutDeliveryFeeLayout.findViewById(R.id.about_location_delivery_fee_tv);
            TextView locationDeliveryFeeDetailTextView = mAboutDeliveryFeeLayout.findViewById(R.id.about_location_delivery_fee_tv_detail);
            TextView deliveryFeeDescriptionTextView = mAboutDeliveryFeeLayout.findViewById(R.id.about_delivery_fee_tv_detail);
            TextView deliveryFeeTitleTextView = mAboutDeliveryFeeLayout.findViewById(R.id.about_delivery_fee_tv);
            TextView header = mAboutDeliveryFeeLayout.findViewById(R.id.about_delivery_fee_tv_header);

            locationDeliveryFeeTextView.setVisibility(View.GONE);
            locationDeliveryFeeDetailTextView.setVisibility(View.GONE);
            deliveryFeeTitleTextView.setText(mBagModalInfo.getGeneralFeeSubTitle());
            deliveryFeeDescriptionTextView.setText(mBagModalInfo.getLocationDeliveryDescription());
            header.setText(R.string.about_general_fees);

            mAboutDeliveryFeeLayout.setVisibility(View.VISIBLE);
            mStartOverLayout.setVisibility(View.GONE);
            mAboutTaxAndFee.setVisibility(View.GONE);
        }
    }
}
