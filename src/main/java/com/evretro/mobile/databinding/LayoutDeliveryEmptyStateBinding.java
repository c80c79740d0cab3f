/*
 * Wraps the delivery empty-state layout, exposing a location image, a title text view and a
 * description text view in a regular-weight font. Static inflate overloads build the view tree
 * from R.layout.layout_delivery_empty_state, and bind wraps a view that already exists. The
 * overloads without a component argument fill in the default component from DataBindingUtil and
 * forward to the deprecated overloads, which do the actual work through ViewDataBinding.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.OpenSansRegularTextView;

public abstract class LayoutDeliveryEmptyStateBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewLocation;

  @NonNull
  public final OpenSansRegularTextView openSansRegularTextViewDescription;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Only stores the views passed in; locating them in the inflated tree happens in the base class
   * before this runs.
   */
  protected LayoutDeliveryEmptyStateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageViewLocation,
      OpenSansRegularTextView openSansRegularTextViewDescription, TextView textViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewLocation = imageViewLocation;
    this.openSansRegularTextViewDescription = openSansRegularTextViewDescription;
    this.textViewTitle = textViewTitle;
  }

  @NonNull
  public static LayoutDeliveryEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so the four-argument overload can be used without one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDeliveryEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is null no layout parameters are inherited, so the top-level view keeps only what
    // the layout itself declares.
    return ViewDataBinding.<LayoutDeliveryEmptyStateBinding>inflateInternal(inflater, R.layout.layout_delivery_empty_state, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutDeliveryEmptyStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDeliveryEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached, with a null parent and attachToRoot false.
    return ViewDataBinding.<LayoutDeliveryEmptyStateBinding>inflateInternal(inflater, R.layout.layout_delivery_empty_state, null, false, component);
  }

  @NonNull
  public static LayoutDeliveryEmptyStateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDeliveryEmptyStateBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the base bind which layout the view must come from; the result is cast
    // to this type.
    return (LayoutDeliveryEmptyStateBinding)bind(component, view, R.layout.layout_delivery_empty_state);
  }
}
