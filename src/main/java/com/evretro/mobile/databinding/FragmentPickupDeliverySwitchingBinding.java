/*
 * Exposes the tab strip, the ViewPager2 and a divider TextView from the
 * fragment_pickup_delivery_switching layout as final fields. Callers get an instance from the
 * inflate or bind factories. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads, which hand the layout id to
 * inflateInternal or bind.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.evretro.mobile.R;

public abstract class FragmentPickupDeliverySwitchingBinding extends ViewDataBinding {
  @NonNull
  public final TextView horizontalLine;

  @NonNull
  public final TabLayout tabLayoutPickupDelivery;

  @NonNull
  public final ViewPager2 viewPagerPickupDelivery;

  protected FragmentPickupDeliverySwitchingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView horizontalLine, TabLayout tabLayoutPickupDelivery,
      ViewPager2 viewPagerPickupDelivery) {
    // Each view reference is assigned once here, and the base class receives the root and the
    // number of observable slots.
    super(_bindingComponent, _root, _localFieldCount);
    this.horizontalLine = horizontalLine;
    this.tabLayoutPickupDelivery = tabLayoutPickupDelivery;
    this.viewPagerPickupDelivery = viewPagerPickupDelivery;
  }

  @NonNull
  public static FragmentPickupDeliverySwitchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated view is added to root. When it is false, root only
    // supplies the layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPickupDeliverySwitchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPickupDeliverySwitchingBinding>inflateInternal(inflater, R.layout.fragment_pickup_delivery_switching, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPickupDeliverySwitchingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPickupDeliverySwitchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false give a detached view, so its layout parameters are not
    // taken from any container.
    return ViewDataBinding.<FragmentPickupDeliverySwitchingBinding>inflateInternal(inflater, R.layout.fragment_pickup_delivery_switching, null, false, component);
  }

  public static FragmentPickupDeliverySwitchingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPickupDeliverySwitchingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_pickup_delivery_switching. The other
    // binding factories all go through this same path with the default component.
    return (FragmentPickupDeliverySwitchingBinding)bind(component, view, R.layout.fragment_pickup_delivery_switching);
  }
}
