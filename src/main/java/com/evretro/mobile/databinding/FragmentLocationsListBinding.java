/*
 * Declares the seven views of the locations list layout as public final fields, plus static entry
 * points that either inflate R.layout.fragment_locations_list or bind an already-inflated view.
 * Callers read the fields after a factory returns. The fields are set once in the constructor, so
 * they refer to the same views for as long as the binding lives. The factories differ only in
 * whether a parent, an attach flag and a component are supplied. Every path ends in
 * inflateInternal or ViewDataBinding.bind.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;

public abstract class FragmentLocationsListBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonEnablePermission;

  @NonNull
  public final Group groupEmptyState;

  @NonNull
  public final ImageView imageViewFavorite;

  /**
   * In the concrete subclass, this scroll view is the layout's root.
   */
  @NonNull
  public final NestedScrollView mainScrollView;

  @NonNull
  public final RecyclerView recyclerViewLocations;

  @NonNull
  public final IntroRegularTextView textViewEmptyStateDescription;

  @NonNull
  public final IntroBoldTextView textViewEmptyStateTitle;

  /**
   * The views are handed in already cast by the subclass constructor. Here they are copied into
   * the final fields in parameter order, with no checks.
   */
  protected FragmentLocationsListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonEnablePermission, Group groupEmptyState,
      ImageView imageViewFavorite, NestedScrollView mainScrollView,
      RecyclerView recyclerViewLocations, IntroRegularTextView textViewEmptyStateDescription,
      IntroBoldTextView textViewEmptyStateTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonEnablePermission = buttonEnablePermission;
    this.groupEmptyState = groupEmptyState;
    this.imageViewFavorite = imageViewFavorite;
    this.mainScrollView = mainScrollView;
    this.recyclerViewLocations = recyclerViewLocations;
    this.textViewEmptyStateDescription = textViewEmptyStateDescription;
    this.textViewEmptyStateTitle = textViewEmptyStateTitle;
  }

  @NonNull
  public static FragmentLocationsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component, so callers that don't use a custom component
    // can use this overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLocationsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout by id and returns the binding data binding builds for it. root and
    // attachToRoot behave as they do for LayoutInflater.
    return ViewDataBinding.<FragmentLocationsListBinding>inflateInternal(inflater, R.layout.fragment_locations_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLocationsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLocationsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false leave the inflated tree detached.
    return ViewDataBinding.<FragmentLocationsListBinding>inflateInternal(inflater, R.layout.fragment_locations_list, null, false, component);
  }

  public static FragmentLocationsListBinding bind(@NonNull View view) {
    // Delegates with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLocationsListBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of the generic bind to this class for the fixed layout id.
    return (FragmentLocationsListBinding)bind(component, view, R.layout.fragment_locations_list);
  }
}
