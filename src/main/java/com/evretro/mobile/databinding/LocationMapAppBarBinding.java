/*
 * Binds the location map app bar layout, which holds a frame for the map, a filters row in a
 * relative layout, a filters label in a regular-weight font and a filter count in a semi-bold
 * font. Static inflate overloads build it from R.layout.location_map_app_bar and bind wraps an
 * existing view. The overloads without a component fetch the default from DataBindingUtil and
 * forward to the deprecated ones, which delegate to ViewDataBinding to create the concrete binding
 * and fill the fields.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView;

public abstract class LocationMapAppBarBinding extends ViewDataBinding {
  /**
   * Container for the map; the map itself is added elsewhere, as the layout exposes only this
   * frame.
   */
  @NonNull
  public final FrameLayout frameLayoutMap;

  @NonNull
  public final IntroRegularTextView introRegularTextViewFilters;

  /**
   * Displays the filter count next to the filters label; its text is set by callers, since this
   * class binds no values itself.
   */
  @NonNull
  public final IntroSemiBoldTextView introSemiBoldTextViewFilterQuantity;

  @NonNull
  public final RelativeLayout relativeLayoutFilters;

  /**
   * Stores the four views in the order the base class supplies them; the super call must precede
   * the assignments.
   */
  protected LocationMapAppBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayoutMap, IntroRegularTextView introRegularTextViewFilters,
      IntroSemiBoldTextView introSemiBoldTextViewFilterQuantity,
      RelativeLayout relativeLayoutFilters) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayoutMap = frameLayoutMap;
    this.introRegularTextViewFilters = introRegularTextViewFilters;
    this.introSemiBoldTextViewFilterQuantity = introSemiBoldTextViewFilterQuantity;
    this.relativeLayoutFilters = relativeLayoutFilters;
  }

  @NonNull
  public static LocationMapAppBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Lets callers omit the binding component by supplying the DataBindingUtil default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LocationMapAppBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true the inflated tree is added to root, and the binding still refers to
    // the layout's own top view.
    return ViewDataBinding.<LocationMapAppBarBinding>inflateInternal(inflater, R.layout.location_map_app_bar, root, attachToRoot, component);
  }

  @NonNull
  public static LocationMapAppBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LocationMapAppBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent and attachToRoot false.
    return ViewDataBinding.<LocationMapAppBarBinding>inflateInternal(inflater, R.layout.location_map_app_bar, null, false, component);
  }

  @NonNull
  public static LocationMapAppBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LocationMapAppBarBinding bind(@NonNull View view, @Nullable Object component) {
    // Hands the app bar layout id to the base bind, which matches the view to that layout; the
    // result is cast to this type.
    return (LocationMapAppBarBinding)bind(component, view, R.layout.location_map_app_bar);
  }
}
