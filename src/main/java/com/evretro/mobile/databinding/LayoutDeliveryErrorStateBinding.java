/*
 * Wraps the delivery error-state layout, whose only referenced view is a title text view. An
 * instance is created either by inflating R.layout.layout_delivery_error_state through one of the
 * static inflate overloads or by binding an existing view with bind. The short overloads add the
 * default component from DataBindingUtil and forward to the longer ones, which call into
 * ViewDataBinding.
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

import com.evretro.mobile.R;

public abstract class LayoutDeliveryErrorStateBinding extends ViewDataBinding {
  @NonNull
  public final TextView textViewTitle;

  /**
   * Stores the single title view after the base constructor has recorded the component, root and
   * local field count.
   */
  protected LayoutDeliveryErrorStateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView textViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewTitle = textViewTitle;
  }

  @NonNull
  public static LayoutDeliveryErrorStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDeliveryErrorStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root argument may be null; attachToRoot only matters when a parent is given.
    return ViewDataBinding.<LayoutDeliveryErrorStateBinding>inflateInternal(inflater, R.layout.layout_delivery_error_state, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutDeliveryErrorStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDeliveryErrorStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must attach the returned root view.
    return ViewDataBinding.<LayoutDeliveryErrorStateBinding>inflateInternal(inflater, R.layout.layout_delivery_error_state, null, false, component);
  }

  @NonNull
  public static LayoutDeliveryErrorStateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDeliveryErrorStateBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes the error-state layout id so the base bind can associate the view with the right
    // layout before the cast.
    return (LayoutDeliveryErrorStateBinding)bind(component, view, R.layout.layout_delivery_error_state);
  }
}
