/*
 * Typed holder for the views of the activity_aci_mobile_payment layout: a title TextView, a
 * Toolbar and a FragmentContainerView, each final and non-null once built. The static inflate
 * methods create the layout and return the binding, and bind wraps a view already inflated from
 * it. Overloads without a component argument fall back to DataBindingUtil's default component.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.evretro.mobile.R;

public abstract class ActivityAciMobilePaymentBinding extends ViewDataBinding {
  @NonNull
  public final TextView mobilePaymentTitleTextView;

  @NonNull
  public final Toolbar mobilePaymentToolbar;

  @NonNull
  public final FragmentContainerView navHostFragment;

  /**
   * Subclasses pass in views already looked up from the root; _localFieldCount is the number of
   * observable fields the binding tracks.
   */
  protected ActivityAciMobilePaymentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView mobilePaymentTitleTextView, Toolbar mobilePaymentToolbar,
      FragmentContainerView navHostFragment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mobilePaymentTitleTextView = mobilePaymentTitleTextView;
    this.mobilePaymentToolbar = mobilePaymentToolbar;
    this.navHostFragment = navHostFragment;
  }

  @NonNull
  public static ActivityAciMobilePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAciMobilePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityAciMobilePaymentBinding)ViewDataBinding.<ActivityAciMobilePaymentBinding>inflateInternal(inflater, R.layout.activity_aci_mobile_payment, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAciMobilePaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAciMobilePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root view has no parent layout
    // parameters until it is added to a container.
    return (ActivityAciMobilePaymentBinding)ViewDataBinding.<ActivityAciMobilePaymentBinding>inflateInternal(inflater, R.layout.activity_aci_mobile_payment, null, false, component);
  }

  public static ActivityAciMobilePaymentBinding bind(@NonNull View view) {
    // Wraps a view that already exists instead of inflating one; the view must come from
    // activity_aci_mobile_payment for the layout id below to match.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAciMobilePaymentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityAciMobilePaymentBinding)bind(component, view, R.layout.activity_aci_mobile_payment);
  }
}
