/*
 * Binds the location timing layout, exposing a linear container and a text view, in a
 * regular-weight font, for opening days. Instances come from the static inflate overloads, which
 * build the tree from R.layout.location_timing, or from bind for a view already inflated. The
 * short overloads fill in the default component from DataBindingUtil and forward to the longer
 * ones, where ViewDataBinding creates the binding.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;

public abstract class LocationTimingBinding extends ViewDataBinding {
  /**
   * A LinearLayout, so any rows callers add to it stack in its declared orientation.
   */
  @NonNull
  public final LinearLayout linearLayoutContainer;

  @NonNull
  public final IntroRegularTextView textViewLocationOpenWeekdays;

  /**
   * Keeps the two views supplied by the base class; no values are bound here, so callers set the
   * text themselves.
   */
  protected LocationTimingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearLayoutContainer,
      IntroRegularTextView textViewLocationOpenWeekdays) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayoutContainer = linearLayoutContainer;
    this.textViewLocationOpenWeekdays = textViewLocationOpenWeekdays;
  }

  @NonNull
  public static LocationTimingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LocationTimingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses the location timing layout id; a null root means no parent layout parameters are
    // applied.
    return ViewDataBinding.<LocationTimingBinding>inflateInternal(inflater, R.layout.location_timing, root, attachToRoot, component);
  }

  @NonNull
  public static LocationTimingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LocationTimingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached, leaving the caller to attach the returned root.
    return ViewDataBinding.<LocationTimingBinding>inflateInternal(inflater, R.layout.location_timing, null, false, component);
  }

  @NonNull
  public static LocationTimingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LocationTimingBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the base bind pair the view with this layout before the cast.
    return (LocationTimingBinding)bind(component, view, R.layout.location_timing);
  }
}
