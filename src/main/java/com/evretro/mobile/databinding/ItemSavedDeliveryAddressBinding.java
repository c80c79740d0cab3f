/*
 * Holds the icon and the two address text views of the item_saved_delivery_address layout. Static
 * factories inflate the layout or bind an existing view. The short overloads pass
 * DataBindingUtil.getDefaultComponent() to the deprecated forms, which call
 * ViewDataBinding.inflateInternal or bind with R.layout.item_saved_delivery_address and cast the
 * result.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;

public abstract class ItemSavedDeliveryAddressBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageViewIcon;
    /**
     * Two separate text views. textViewAddress and textViewBoldAddress are filled independently by
     * calling code, so setting one leaves the other unchanged.
     */
    @NonNull
    public final TextView textViewAddress;
    @NonNull
    public final TextView textViewBoldAddress;

    /**
     * The two TextView parameters share a type; passing them in the wrong order still compiles but
     * swaps which field points at which view.
     */
    protected ItemSavedDeliveryAddressBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                              ImageView imageViewIcon, TextView textViewAddress, TextView textViewBoldAddress) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageViewIcon = imageViewIcon;
        this.textViewAddress = textViewAddress;
        this.textViewBoldAddress = textViewBoldAddress;
    }

    @NonNull
    public static ItemSavedDeliveryAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot decides whether the inflated view is added to root or only given its layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemSavedDeliveryAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemSavedDeliveryAddressBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_saved_delivery_address, root, attachToRoot, component);
    }

    @NonNull
    public static ItemSavedDeliveryAddressBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so no layout parameters come from a container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemSavedDeliveryAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ItemSavedDeliveryAddressBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_saved_delivery_address, null, false, component);
    }

    public static ItemSavedDeliveryAddressBinding bind(@NonNull View view) {
        // Expects the root view of an item_saved_delivery_address hierarchy.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemSavedDeliveryAddressBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemSavedDeliveryAddressBinding) bind(component, view, R.layout.item_saved_delivery_address);
    }
}
