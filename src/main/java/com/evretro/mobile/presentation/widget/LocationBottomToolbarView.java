/*
 * Bar under the menu that names where the order goes: the pickup restaurant's address, or the
 * delivery address when the bag is for delivery. The screen that holds it sets its click listener.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evretro.mobile.R;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.presentation.model.EvretroLocation;

public class LocationBottomToolbarView extends LinearLayout {

    private final TextView mTitleTextView;
    private final TextView mDetailTextView;

    public LocationBottomToolbarView(Context context) {
        this(context, null);
    }

    public LocationBottomToolbarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocationBottomToolbarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_small);
        setPadding(padding, padding, padding, padding);
        mTitleTextView = new IntroBoldTextView(context);
        mDetailTextView = new IntroRegularTextView(context);
        addView(mTitleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mDetailTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the pickup restaurant: its street address in the title and its city below.
     */
    public void bindEvretroLocationData(EvretroLocation location) {
        mTitleTextView.setText(getContext().getString(R.string.pickup_location, location.getAddress1()));
        mDetailTextView.setText(location.getCity());
        setContentDescription(mTitleTextView.getText() + " " + mDetailTextView.getText());
    }

    /**
     * Shows the delivery address label (street, city, state, postal code) under the delivery title.
     */
    public void bindDeliveryAddressData(DeliveryAddress deliveryAddress) {
        mTitleTextView.setText(R.string.delivery_address);
        mDetailTextView.setText(deliveryAddress.getDeliveryAddressLabel());
        setContentDescription(mTitleTextView.getText() + " " + mDetailTextView.getText());
    }
}
