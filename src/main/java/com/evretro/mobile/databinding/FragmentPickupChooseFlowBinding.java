/*
 * Holds typed references to two BagOrderSwitcher views and a confirm button taken from the
 * fragment_pickup_choose_flow layout. A concrete subclass is obtained through the static inflate
 * and bind factories. The overloads without a component supply
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads, which pass the
 * layout id to inflateInternal or to bind.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.order.BagOrderSwitcher;

public abstract class FragmentPickupChooseFlowBinding extends ViewDataBinding {
  @NonNull
  public final BagOrderSwitcher bagOrderSwitcherSelectLocation;

  @NonNull
  public final BagOrderSwitcher bagOrderSwitcherSelectPickupMethod;

  @NonNull
  public final Button buttonConfirmChanges;

  protected FragmentPickupChooseFlowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BagOrderSwitcher bagOrderSwitcherSelectLocation, BagOrderSwitcher bagOrderSwitcherSelectPickupMethod,
      Button buttonConfirmChanges) {
    // The local field count passed up sets how many observable slots the base class tracks. The
    // view fields are final, so each reference stays fixed for the life of the binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.bagOrderSwitcherSelectLocation = bagOrderSwitcherSelectLocation;
    this.bagOrderSwitcherSelectPickupMethod = bagOrderSwitcherSelectPickupMethod;
    this.buttonConfirmChanges = buttonConfirmChanges;
  }

  @NonNull
  public static FragmentPickupChooseFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component. Every inflate path ends in inflateInternal with
    // R.layout.fragment_pickup_choose_flow.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPickupChooseFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPickupChooseFlowBinding>inflateInternal(inflater, R.layout.fragment_pickup_choose_flow, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPickupChooseFlowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPickupChooseFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned view has no parent and the
    // caller must add it to a hierarchy.
    return ViewDataBinding.<FragmentPickupChooseFlowBinding>inflateInternal(inflater, R.layout.fragment_pickup_choose_flow, null, false, component);
  }

  public static FragmentPickupChooseFlowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPickupChooseFlowBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to a view that was already inflated, without inflating it again. The cast assumes the
    // view came from fragment_pickup_choose_flow.
    return (FragmentPickupChooseFlowBinding)bind(component, view, R.layout.fragment_pickup_choose_flow);
  }
}
