/*
 * Declares the views and bindable handlers of a map-based start-order layout, plus the static
 * factories that create its concrete binding. The constructor stores each view handed in by a
 * subclass, including a nested binding for the bottom sheet, into public final fields. The
 * abstract setters leave storing and rebinding of the two handler fields to that subclass, while
 * the getters return whatever was stored. Every inflate overload ends in inflateInternal with the
 * fragment_start_order_c_a layout, and bind casts the binding found for an existing view.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.contracts.StartOrderContract;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView;

public abstract class FragmentStartOrderCABinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  /**
   * A binding of its own for an included layout, so the bottom sheet's views are reached through
   * this field.
   */
  @NonNull
  public final BottomSheetOrdersLocationBinding bottomSheetOrdersLocation;

  @NonNull
  public final FloatingActionButton ivNavigationMap;

  @NonNull
  public final CoordinatorLayout mainLayout;

  @NonNull
  public final FrameLayout map;

  @NonNull
  public final RelativeLayout rlFilters;

  @NonNull
  public final RelativeLayout rlMap;

  @NonNull
  public final View semiTransparentBg;

  @NonNull
  public final IntroRegularTextView tvFiltersApplied;

  @NonNull
  public final IntroSemiBoldTextView tvFiltersAppliedQty;

  @Bindable
  protected StartOrderContract.ViewModelHandler mViewModelHandler;

  @Bindable
  protected StartOrderContract.EventHandler mEventHandler;

  /**
   * _localFieldCount tells the base class how many observable objects the subclass may register.
   */
  protected FragmentStartOrderCABinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, BottomSheetOrdersLocationBinding bottomSheetOrdersLocation,
      FloatingActionButton ivNavigationMap, CoordinatorLayout mainLayout, FrameLayout map,
      RelativeLayout rlFilters, RelativeLayout rlMap, View semiTransparentBg,
      IntroRegularTextView tvFiltersApplied, IntroSemiBoldTextView tvFiltersAppliedQty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.bottomSheetOrdersLocation = bottomSheetOrdersLocation;
    this.ivNavigationMap = ivNavigationMap;
    this.mainLayout = mainLayout;
    this.map = map;
    this.rlFilters = rlFilters;
    this.rlMap = rlMap;
    this.semiTransparentBg = semiTransparentBg;
    this.tvFiltersApplied = tvFiltersApplied;
    this.tvFiltersAppliedQty = tvFiltersAppliedQty;
  }

  public abstract void setViewModelHandler(
      @Nullable StartOrderContract.ViewModelHandler viewModelHandler);

  @Nullable
  public StartOrderContract.ViewModelHandler getViewModelHandler() {
    return mViewModelHandler;
  }

  public abstract void setEventHandler(@Nullable StartOrderContract.EventHandler eventHandler);

  @Nullable
  public StartOrderContract.EventHandler getEventHandler() {
    return mEventHandler;
  }

  @NonNull
  public static FragmentStartOrderCABinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, which is null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentStartOrderCABinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStartOrderCABinding>inflateInternal(inflater, R.layout.fragment_start_order_c_a, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStartOrderCABinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentStartOrderCABinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the returned root is not yet inside any view group.
    return ViewDataBinding.<FragmentStartOrderCABinding>inflateInternal(inflater, R.layout.fragment_start_order_c_a, null, false, component);
  }

  public static FragmentStartOrderCABinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStartOrderCABinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for a view already inflated from this layout; the result is
    // cast to this type.
    return (FragmentStartOrderCABinding)bind(component, view, R.layout.fragment_start_order_c_a);
  }
}
