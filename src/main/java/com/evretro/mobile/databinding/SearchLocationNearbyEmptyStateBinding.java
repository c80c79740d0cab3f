/*
 * Abstract binding for the search_location_nearby_empty_state layout, exposing its permission
 * texts, enable button and container as final fields. The protected constructor assigns them once
 * from what a concrete subclass passes in. The inflate overloads build new views and the bind
 * overloads wrap existing ones. The overloads without a component route through DataBindingUtil's
 * default component, and the deprecated forms take an explicit component that may be null.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;

public abstract class SearchLocationNearbyEmptyStateBinding extends ViewDataBinding {
  /**
   * These references are fixed once construction finishes and stay valid for as long as the
   * binding exists.
   */
  @NonNull
  public final AppCompatTextView fakePermissionGotoSettingsTextView;

  @NonNull
  public final IntroBoldTextView fakePermissionPrimaryTextView;

  @NonNull
  public final IntroRegularTextView fakePermissionSecondaryTextView;

  @NonNull
  public final Button locPermissionEnableBtn;

  @NonNull
  public final ConstraintLayout locationEmptyStateLayout;

  /**
   * The superclass receives the component, root and field count before any view field is set, so
   * the fields are unset while the superclass constructor runs.
   */
  protected SearchLocationNearbyEmptyStateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView fakePermissionGotoSettingsTextView,
      IntroBoldTextView fakePermissionPrimaryTextView,
      IntroRegularTextView fakePermissionSecondaryTextView, Button locPermissionEnableBtn,
      ConstraintLayout locationEmptyStateLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fakePermissionGotoSettingsTextView = fakePermissionGotoSettingsTextView;
    this.fakePermissionPrimaryTextView = fakePermissionPrimaryTextView;
    this.fakePermissionSecondaryTextView = fakePermissionSecondaryTextView;
    this.locPermissionEnableBtn = locPermissionEnableBtn;
    this.locationEmptyStateLayout = locationEmptyStateLayout;
  }

  @NonNull
  public static SearchLocationNearbyEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form, filling in the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchLocationNearbyEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All creation paths use this same layout id, so a change to the layout resource changes what
    // every overload inflates.
    return ViewDataBinding.<SearchLocationNearbyEmptyStateBinding>inflateInternal(inflater, R.layout.search_location_nearby_empty_state, root, attachToRoot, component);
  }

  @NonNull
  public static SearchLocationNearbyEmptyStateBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the two-argument form inflates detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchLocationNearbyEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means the caller must add the returned root to a
    // container.
    return ViewDataBinding.<SearchLocationNearbyEmptyStateBinding>inflateInternal(inflater, R.layout.search_location_nearby_empty_state, null, false, component);
  }

  public static SearchLocationNearbyEmptyStateBinding bind(@NonNull View view) {
    // Uses the default component to wrap a view that is already in the hierarchy.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchLocationNearbyEmptyStateBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from search_location_nearby_empty_state.
    return (SearchLocationNearbyEmptyStateBinding)bind(component, view, R.layout.search_location_nearby_empty_state);
  }
}
