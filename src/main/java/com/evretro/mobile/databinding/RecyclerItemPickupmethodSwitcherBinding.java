/*
 * Holds direct references to the views of the pickup-method switcher row layout and offers two
 * ways to get them: inflating that layout fresh, or binding to a view already inflated from it.
 * Every entry point ends in ViewDataBinding with the same layout resource. The concrete subclass
 * that the library creates fills the five final view fields once, in the constructor.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;

public abstract class RecyclerItemPickupmethodSwitcherBinding extends ViewDataBinding {
  @NonNull
  public final ImageView pickUpLogo;

  @NonNull
  public final IntroBoldTextView textPickup;

  @NonNull
  public final IntroBoldTextView textPickupStatus;

  @NonNull
  public final IntroRegularTextView textPickupStatusHint;

  @NonNull
  public final View viewLine2;

  /**
   * The view arguments are stored in the order given and never reassigned, so each one must
   * already be the matching view from this layout; the local field count is passed straight to
   * ViewDataBinding.
   */
  protected RecyclerItemPickupmethodSwitcherBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView pickUpLogo, IntroBoldTextView textPickup,
      IntroBoldTextView textPickupStatus, IntroRegularTextView textPickupStatusHint,
      View viewLine2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pickUpLogo = pickUpLogo;
    this.textPickup = textPickup;
    this.textPickupStatus = textPickupStatus;
    this.textPickupStatusHint = textPickupStatusHint;
    this.viewLine2 = viewLine2;
  }

  /**
   * When attachToRoot is false, root only supplies layout parameters and the returned root view is
   * not yet added to it.
   */
  @NonNull
  public static RecyclerItemPickupmethodSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecyclerItemPickupmethodSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecyclerItemPickupmethodSwitcherBinding>inflateInternal(inflater, R.layout.recycler_item_pickupmethod_switcher, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no layout parameters from a container and stays
   * detached.
   */
  @NonNull
  public static RecyclerItemPickupmethodSwitcherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecyclerItemPickupmethodSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RecyclerItemPickupmethodSwitcherBinding>inflateInternal(inflater, R.layout.recycler_item_pickupmethod_switcher, null, false, component);
  }

  /**
   * Expects a view inflated from this same layout; the default component is passed so that binding
   * adapters resolve the same way as on inflation.
   */
  public static RecyclerItemPickupmethodSwitcherBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerItemPickupmethodSwitcherBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (RecyclerItemPickupmethodSwitcherBinding)bind(component, view, R.layout.recycler_item_pickupmethod_switcher);
  }
}
