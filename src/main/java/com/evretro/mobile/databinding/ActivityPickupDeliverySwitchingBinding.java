/*
 * Binding for the activity_pickup_delivery_switching layout. It covers a coordinator root, a
 * constraint container, a toolbar with back and close images and a header title, and a fragment
 * container for navigation. The static inflate and bind methods choose a component, the caller's
 * or DataBindingUtil's default, and let ViewDataBinding build the concrete subclass for this
 * layout id. The constructor receives the resolved views in a fixed parameter order. It assigns
 * them to final fields, so they never change for the life of the binding.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;

public abstract class ActivityPickupDeliverySwitchingBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayoutContainer;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageView imageViewBack;

  @NonNull
  public final ImageView imageViewClose;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final IntroBoldTextView textViewHeaderTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The parameters follow this order, not the order of the view slots. The concrete class
   * therefore has to pass each array entry to the matching parameter. Swapping two views of the
   * same type, such as the back and close images, would compile but bind the wrong view.
   */
  protected ActivityPickupDeliverySwitchingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout constraintLayoutContainer,
      CoordinatorLayout coordinatorLayout, ImageView imageViewBack, ImageView imageViewClose,
      FragmentContainerView navHostFragment, IntroBoldTextView textViewHeaderTitle,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayoutContainer = constraintLayoutContainer;
    this.coordinatorLayout = coordinatorLayout;
    this.imageViewBack = imageViewBack;
    this.imageViewClose = imageViewClose;
    this.navHostFragment = navHostFragment;
    this.textViewHeaderTitle = textViewHeaderTitle;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityPickupDeliverySwitchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Convenience overload that fills in the default component. Non-deprecated callers should use
    // it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPickupDeliverySwitchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false and a non-null parent, the root gets layout params from the parent
    // but is not added to it. This suits adapters and fragments.
    return ViewDataBinding.<ActivityPickupDeliverySwitchingBinding>inflateInternal(inflater, R.layout.activity_pickup_delivery_switching, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPickupDeliverySwitchingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPickupDeliverySwitchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means no layout params are derived for the root. The caller has to attach the
    // view itself.
    return ViewDataBinding.<ActivityPickupDeliverySwitchingBinding>inflateInternal(inflater, R.layout.activity_pickup_delivery_switching, null, false, component);
  }

  public static ActivityPickupDeliverySwitchingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPickupDeliverySwitchingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Builds the binding over an existing view tree inflated from this same layout. The cast
    // relies on that match.
    return (ActivityPickupDeliverySwitchingBinding)bind(component, view, R.layout.activity_pickup_delivery_switching);
  }
}
