/*
 * Exposes the eight views of the item_select_location layout: the container, the name and address
 * texts, distance and opening time, a LocationTiming widget, a favourite toggle and an order
 * button. The fields are public final, so calling code fills them and sets listeners directly; no
 * binding variables are declared. Static factories inflate the layout or bind an existing view.
 * The short overloads pass DataBindingUtil.getDefaultComponent() to the deprecated forms, which
 * call ViewDataBinding.inflateInternal or bind with R.layout.item_select_location.
 * ItemSelectLocationBindingImpl supplies the constructor arguments from its slot array.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView;
import com.evretro.mobile.widgets.location.LocationTiming;

public abstract class ItemSelectLocationBinding extends ViewDataBinding {
    @NonNull
    public final Button buttonOrderHere;
    @NonNull
    public final ConstraintLayout constraintLayoutContainer;
    @NonNull
    public final LocationTiming locationTiming;
    /**
     * The address and distance views share a type, so they can only be told apart by which
     * constructor argument fills each one.
     */
    @NonNull
    public final IntroRegularTextView textViewLocationAddress;
    @NonNull
    public final IntroRegularTextView textViewLocationDistance;
    @NonNull
    public final IntroSemiBoldTextView textViewLocationOpenTime;
    @NonNull
    public final IntroBoldTextView textViewName;
    /**
     * A ToggleButton keeps its own checked state. Any favourite state must be pushed into it by
     * calling code, since this class holds no variable for it.
     */
    @NonNull
    public final ToggleButton toggleButtonFavorite;

    /**
     * The Impl maps slots to these parameters: 7 to the button, 0 to the container, 6 to the
     * timing widget, 3 and 4 to address and distance, 5 to open time, 1 to the name and 2 to the
     * toggle. Reordering the parameters breaks that mapping.
     */
    protected ItemSelectLocationBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                        Button buttonOrderHere, ConstraintLayout constraintLayoutContainer,
                                        LocationTiming locationTiming, IntroRegularTextView textViewLocationAddress,
                                        IntroRegularTextView textViewLocationDistance,
                                        IntroSemiBoldTextView textViewLocationOpenTime, IntroBoldTextView textViewName,
                                        ToggleButton toggleButtonFavorite) {
        // _localFieldCount is passed through unchanged; ItemSelectLocationBindingImpl passes 0
        // because nothing is observed.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonOrderHere = buttonOrderHere;
        this.constraintLayoutContainer = constraintLayoutContainer;
        this.locationTiming = locationTiming;
        this.textViewLocationAddress = textViewLocationAddress;
        this.textViewLocationDistance = textViewLocationDistance;
        this.textViewLocationOpenTime = textViewLocationOpenTime;
        this.textViewName = textViewName;
        this.toggleButtonFavorite = toggleButtonFavorite;
    }

    @NonNull
    public static ItemSelectLocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only sets layout parameters, as list item rows commonly
        // need.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemSelectLocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast assumes the subclass created for this layout id extends this type.
        return (ItemSelectLocationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_select_location, root, attachToRoot, component);
    }

    @NonNull
    public static ItemSelectLocationBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemSelectLocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ItemSelectLocationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_select_location, null, false, component);
    }

    public static ItemSelectLocationBinding bind(@NonNull View view) {
        // The view must be the root of an item_select_location hierarchy.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemSelectLocationBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemSelectLocationBinding) bind(component, view, R.layout.item_select_location);
    }
}
