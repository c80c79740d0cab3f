/*
 * Exposes the nearby and favourites list layout: a scroll view, a recycler of locations, a spacer
 * view, and two included empty-state layouts that each arrive as their own binding object. Static
 * factories inflate or bind R.layout.fragment_nearby_fav_list. Every path ends in inflateInternal
 * or ViewDataBinding.bind and is cast to this type.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;

public abstract class FragmentNearbyFavListBinding extends ViewDataBinding {
  /**
   * A nested binding for an included layout. Its views are reached through this object.
   */
  @NonNull
  public final SearchLocationEmptyFavouritesStateBinding favEmptyView;

  @NonNull
  public final NestedScrollView mainScrollView;

  /**
   * A second nested binding, separate from favEmptyView.
   */
  @NonNull
  public final SearchLocationNearbyEmptyStateBinding nearbyEmptyView;

  /**
   * A plain View typed field, so callers can use only View methods on it without casting.
   */
  @NonNull
  public final View offsetView;

  @NonNull
  public final RecyclerView rvLocations;

  /**
   * Receives the resolved views and the two nested bindings from a subclass and stores them once
   * in final fields.
   */
  protected FragmentNearbyFavListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SearchLocationEmptyFavouritesStateBinding favEmptyView,
      NestedScrollView mainScrollView, SearchLocationNearbyEmptyStateBinding nearbyEmptyView,
      View offsetView, RecyclerView rvLocations) {
    super(_bindingComponent, _root, _localFieldCount);
    this.favEmptyView = favEmptyView;
    this.mainScrollView = mainScrollView;
    this.nearbyEmptyView = nearbyEmptyView;
    this.offsetView = offsetView;
    this.rvLocations = rvLocations;
  }

  @NonNull
  public static FragmentNearbyFavListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNearbyFavListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates by layout id. root and attachToRoot behave as they do for LayoutInflater.
    return ViewDataBinding.<FragmentNearbyFavListBinding>inflateInternal(inflater, R.layout.fragment_nearby_fav_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNearbyFavListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNearbyFavListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the result is not attached.
    return ViewDataBinding.<FragmentNearbyFavListBinding>inflateInternal(inflater, R.layout.fragment_nearby_fav_list, null, false, component);
  }

  public static FragmentNearbyFavListBinding bind(@NonNull View view) {
    // Delegates with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNearbyFavListBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the bound result to this class for the fixed layout id.
    return (FragmentNearbyFavListBinding)bind(component, view, R.layout.fragment_nearby_fav_list);
  }
}
