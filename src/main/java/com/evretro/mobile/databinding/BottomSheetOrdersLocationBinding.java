/*
 * Declares typed view fields and two handler properties for R.layout.bottom_sheet_orders_location,
 * and leaves the setters to a subclass. The subclass hands over every view through the protected
 * constructor, and each is stored once in a final field. The static inflate and bind methods
 * create a binding or attach one to an existing view. The simple overloads supply the default
 * binding component and delegate to the deprecated ones, which take it explicitly.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.contracts.StartOrderContract;

public abstract class BottomSheetOrdersLocationBinding extends ViewDataBinding {

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final View blankView;

    @NonNull
    public final ConstraintLayout bottomSheet;

    @NonNull
    public final ImageView ivCancel;

    @NonNull
    public final ImageView ivSearch;

    @NonNull
    public final CoordinatorLayout mainContent;

    @NonNull
    public final RelativeLayout rlSearch;

    @NonNull
    public final AutoCompleteTextView searchView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final Guideline verticalGuideline;

    @NonNull
    public final View view;

    @NonNull
    public final ViewPager viewPager;

    @Bindable
    protected StartOrderContract.ViewModelHandler mViewModelHandler;

    /**
     * Stored by the subclass setter and may be null.
     */
    @Bindable
    protected StartOrderContract.EventHandler mEventHandler;

    protected BottomSheetOrdersLocationBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppBarLayout appbar, View blankView, ConstraintLayout bottomSheet, ImageView ivCancel,
        ImageView ivSearch, CoordinatorLayout mainContent, RelativeLayout rlSearch,
        AutoCompleteTextView searchView, TabLayout tabLayout, Guideline verticalGuideline,
        View view, ViewPager viewPager) {
        // Stores the views in parameter order; the subclass decides which mapped slot fills each
        // parameter.
        super(_bindingComponent, _root, _localFieldCount);
        this.appbar = appbar;
        this.blankView = blankView;
        this.bottomSheet = bottomSheet;
        this.ivCancel = ivCancel;
        this.ivSearch = ivSearch;
        this.mainContent = mainContent;
        this.rlSearch = rlSearch;
        this.searchView = searchView;
        this.tabLayout = tabLayout;
        this.verticalGuideline = verticalGuideline;
        this.view = view;
        this.viewPager = viewPager;
    }

    /**
     * The implementation stores the handler, marks it dirty and schedules a rebind; null is
     * accepted.
     */
    public abstract void setViewModelHandler(@Nullable StartOrderContract.ViewModelHandler viewModelHandler);

    /**
     * Returns whatever was last set, possibly null.
     */
    @Nullable
    public StartOrderContract.ViewModelHandler getViewModelHandler() {
        return mViewModelHandler;
    }

    /**
     * The implementation stores the value without scheduling a rebind.
     */
    public abstract void setEventHandler(@Nullable StartOrderContract.EventHandler eventHandler);

    @Nullable
    public StartOrderContract.EventHandler getEventHandler() {
        return mEventHandler;
    }

    /**
     * Uses the default component. With attachToRoot true the new views are added to root;
     * otherwise root only supplies layout params.
     */
    @NonNull
    public static BottomSheetOrdersLocationBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static BottomSheetOrdersLocationBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<BottomSheetOrdersLocationBinding>inflateInternal(inflater, R.layout.bottom_sheet_orders_location, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent and without attaching, so the caller must add the returned root view
     * itself.
     */
    @NonNull
    public static BottomSheetOrdersLocationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static BottomSheetOrdersLocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<BottomSheetOrdersLocationBinding>inflateInternal(inflater, R.layout.bottom_sheet_orders_location, null, false, component);
    }
    /**
     * Wraps a view already inflated from this layout instead of inflating a new one; the cast
     * assumes the layout id matches.
     */
    @NonNull
    public static BottomSheetOrdersLocationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static BottomSheetOrdersLocationBinding bind(@NonNull View view, @Nullable Object component) {
        return (BottomSheetOrdersLocationBinding)bind(component, view, R.layout.bottom_sheet_orders_location);
    }
}
