/*
 * Abstract binding for the view_pickup_delivery_switcher layout, exposing its location image,
 * change and title texts, and location text as final fields. The protected constructor sets these
 * once from the views a concrete subclass passes in. The inflate overloads create new views from
 * the layout id, and the bind overloads wrap an existing hierarchy. Overloads without a component
 * forward with DataBindingUtil's default component.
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

public abstract class ViewPickupDeliverySwitcherBinding extends ViewDataBinding {
  /**
   * Each reference is non-null and final, so it can be used directly after inflate or bind.
   */
  @NonNull
  public final ImageView imageViewLocation;

  @NonNull
  public final IntroBoldTextView introBoldTextViewChange;

  @NonNull
  public final IntroBoldTextView introBoldTextViewTitle;

  @NonNull
  public final IntroRegularTextView introRegularTextViewLocation;

  /**
   * The two IntroBoldTextView parameters share a type, so swapping their order would compile yet
   * put the change and title views in the wrong fields.
   */
  protected ViewPickupDeliverySwitcherBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageViewLocation,
      IntroBoldTextView introBoldTextViewChange, IntroBoldTextView introBoldTextViewTitle,
      IntroRegularTextView introRegularTextViewLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewLocation = imageViewLocation;
    this.introBoldTextViewChange = introBoldTextViewChange;
    this.introBoldTextViewTitle = introBoldTextViewTitle;
    this.introRegularTextViewLocation = introRegularTextViewLocation;
  }

  @NonNull
  public static ViewPickupDeliverySwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and delegates to the full form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPickupDeliverySwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the view joins root; otherwise root only supplies layout parameters
    // and may be null.
    return ViewDataBinding.<ViewPickupDeliverySwitcherBinding>inflateInternal(inflater, R.layout.view_pickup_delivery_switcher, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPickupDeliverySwitcherBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the default component and inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPickupDeliverySwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The returned root is not attached to any parent, so the caller must add it to a container.
    return ViewDataBinding.<ViewPickupDeliverySwitcherBinding>inflateInternal(inflater, R.layout.view_pickup_delivery_switcher, null, false, component);
  }

  public static ViewPickupDeliverySwitcherBinding bind(@NonNull View view) {
    // Wraps an already inflated view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPickupDeliverySwitcherBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from view_pickup_delivery_switcher.
    return (ViewPickupDeliverySwitcherBinding)bind(component, view, R.layout.view_pickup_delivery_switcher);
  }
}
