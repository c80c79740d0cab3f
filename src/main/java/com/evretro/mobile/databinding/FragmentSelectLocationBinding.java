/*
 * Holds typed references to the views of the fragment_select_location layout, which the
 * constructor stores in final fields for callers to use directly. Instances come either from the
 * static inflate methods, which build a new view tree from that layout, or from bind, which wraps
 * an existing tree. The overloads without a component argument forward to the deprecated ones,
 * passing DataBindingUtil's default component. A concrete subclass finds the views and passes them
 * to the constructor in parameter order.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView;
import com.evretro.mobile.widgets.appbar.LocationMapAppBar;

/**
 * Abstract because it only stores views, while the subclass finds them and runs the bindings. The
 * layout's root view is not among these fields, so callers reach it through the inherited getRoot.
 */
public abstract class FragmentSelectLocationBinding extends ViewDataBinding {
  @NonNull
  public final AutoCompleteTextView autoCompleteTextViewSearch;

  /**
   * Typed as a plain View, like viewBlueDivider and viewSemiTransparentBackground, so only View
   * methods are available on it without a cast.
   */
  @NonNull
  public final View blankView;

  @NonNull
  public final Button buttonFilterAmenities;

  @NonNull
  public final ConstraintLayout constraintLayoutBottomSheet;

  @NonNull
  public final FloatingActionButton floatActionButtonMapNavigation;

  @NonNull
  public final ImageView imageViewCancel;

  @NonNull
  public final ImageView imageViewSearch;

  @NonNull
  public final LocationMapAppBar locationMapAppBar;

  @NonNull
  public final RelativeLayout relativeLayoutSearch;

  @NonNull
  public final RelativeLayout rlFilters;

  @NonNull
  public final TabLayout tabLayoutLocations;

  @NonNull
  public final IntroRegularTextView tvFiltersApplied;

  @NonNull
  public final IntroSemiBoldTextView tvFiltersAppliedQty;

  @NonNull
  public final View viewBlueDivider;

  @NonNull
  public final ViewPager2 viewPagerLocations;

  @NonNull
  public final View viewSemiTransparentBackground;

  /**
   * Parameters follow the alphabetical order of the field names. Several share a type (three plain
   * Views, two ImageViews and two RelativeLayouts), so a subclass that passed them out of order
   * would still compile but would wire the wrong views.
   */
  protected FragmentSelectLocationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AutoCompleteTextView autoCompleteTextViewSearch, View blankView,
      Button buttonFilterAmenities, ConstraintLayout constraintLayoutBottomSheet,
      FloatingActionButton floatActionButtonMapNavigation, ImageView imageViewCancel,
      ImageView imageViewSearch, LocationMapAppBar locationMapAppBar,
      RelativeLayout relativeLayoutSearch, RelativeLayout rlFilters, TabLayout tabLayoutLocations,
      IntroRegularTextView tvFiltersApplied, IntroSemiBoldTextView tvFiltersAppliedQty,
      View viewBlueDivider, ViewPager2 viewPagerLocations, View viewSemiTransparentBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoCompleteTextViewSearch = autoCompleteTextViewSearch;
    this.blankView = blankView;
    this.buttonFilterAmenities = buttonFilterAmenities;
    this.constraintLayoutBottomSheet = constraintLayoutBottomSheet;
    this.floatActionButtonMapNavigation = floatActionButtonMapNavigation;
    this.imageViewCancel = imageViewCancel;
    this.imageViewSearch = imageViewSearch;
    this.locationMapAppBar = locationMapAppBar;
    this.relativeLayoutSearch = relativeLayoutSearch;
    this.rlFilters = rlFilters;
    this.tabLayoutLocations = tabLayoutLocations;
    this.tvFiltersApplied = tvFiltersApplied;
    this.tvFiltersAppliedQty = tvFiltersAppliedQty;
    this.viewBlueDivider = viewBlueDivider;
    this.viewPagerLocations = viewPagerLocations;
    this.viewSemiTransparentBackground = viewSemiTransparentBackground;
  }

  /**
   * Builds a new tree under the given parent. When attachToRoot is false, the parent only supplies
   * layout parameters and the caller must add the root view itself.
   */
  @NonNull
  public static FragmentSelectLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSelectLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectLocationBinding>inflateInternal(inflater, R.layout.fragment_select_location, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, the same as the three-argument form given null
   * and false.
   */
  @NonNull
  public static FragmentSelectLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSelectLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectLocationBinding>inflateInternal(inflater, R.layout.fragment_select_location, null, false, component);
  }

  /**
   * Wraps a tree already inflated from fragment_select_location rather than inflating a new one.
   */
  public static FragmentSelectLocationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSelectLocationBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSelectLocationBinding)bind(component, view, R.layout.fragment_select_location);
  }
}
