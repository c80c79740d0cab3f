/*
 * Wraps the fragment_pickup_method_switcher layout, whose only exposed view is a RecyclerView.
 * Instances come from the static inflate overloads, which inflate the layout, or from bind, which
 * attaches to a view already inflated. The overloads without a component supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;

public abstract class FragmentPickupMethodSwitcherBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView pickupMethodSwitcherRecyclerView;

  protected FragmentPickupMethodSwitcherBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView pickupMethodSwitcherRecyclerView) {
    // Stores the single RecyclerView after the base class is set up with the root and the slot
    // count.
    super(_bindingComponent, _root, _localFieldCount);
    this.pickupMethodSwitcherRecyclerView = pickupMethodSwitcherRecyclerView;
  }

  @NonNull
  public static FragmentPickupMethodSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPickupMethodSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads end here or in the two-argument variant, both with
    // R.layout.fragment_pickup_method_switcher.
    return ViewDataBinding.<FragmentPickupMethodSwitcherBinding>inflateInternal(inflater, R.layout.fragment_pickup_method_switcher, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPickupMethodSwitcherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPickupMethodSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach the view, so the caller must add the root to a
    // container.
    return ViewDataBinding.<FragmentPickupMethodSwitcherBinding>inflateInternal(inflater, R.layout.fragment_pickup_method_switcher, null, false, component);
  }

  public static FragmentPickupMethodSwitcherBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPickupMethodSwitcherBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds to an existing view, and the cast assumes that view's layout is
    // fragment_pickup_method_switcher.
    return (FragmentPickupMethodSwitcherBinding)bind(component, view, R.layout.fragment_pickup_method_switcher);
  }
}
