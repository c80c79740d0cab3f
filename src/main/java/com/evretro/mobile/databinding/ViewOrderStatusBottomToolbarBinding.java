/*
 * Abstract binding for the view_order_status_bottom_toolbar layout, holding its change button
 * text, image, root RelativeLayout and message text. A concrete subclass supplies these views
 * through the protected constructor, which stores each one in a final field. The static inflate
 * methods create the layout and its binding in one step, and bind attaches to views that already
 * exist. The component-less overloads forward with DataBindingUtil's default component.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;

public abstract class ViewOrderStatusBottomToolbarBinding extends ViewDataBinding {
  /**
   * Every field is assigned exactly once in the constructor and never changes afterwards.
   */
  @NonNull
  public final IntroBoldTextView orderStatusBottomToolbarChangeButton;

  @NonNull
  public final ImageView orderStatusBottomToolbarImageView;

  @NonNull
  public final RelativeLayout orderStatusBottomToolbarLayout;

  @NonNull
  public final IntroRegularTextView orderStatusBottomToolbarTextView;

  /**
   * The parameter order must match the order in which the concrete subclass passes its slots, or
   * the views would land in the wrong fields.
   */
  protected ViewOrderStatusBottomToolbarBinding(Object _bindingComponent, View _root,
      int _localFieldCount, IntroBoldTextView orderStatusBottomToolbarChangeButton,
      ImageView orderStatusBottomToolbarImageView, RelativeLayout orderStatusBottomToolbarLayout,
      IntroRegularTextView orderStatusBottomToolbarTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.orderStatusBottomToolbarChangeButton = orderStatusBottomToolbarChangeButton;
    this.orderStatusBottomToolbarImageView = orderStatusBottomToolbarImageView;
    this.orderStatusBottomToolbarLayout = orderStatusBottomToolbarLayout;
    this.orderStatusBottomToolbarTextView = orderStatusBottomToolbarTextView;
  }

  @NonNull
  public static ViewOrderStatusBottomToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and delegates, so inflation happens in one place.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewOrderStatusBottomToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true the new tree is added to root; if it is false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ViewOrderStatusBottomToolbarBinding>inflateInternal(inflater, R.layout.view_order_status_bottom_toolbar, root, attachToRoot, component);
  }

  @NonNull
  public static ViewOrderStatusBottomToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewOrderStatusBottomToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root has no container layout parameters until it is
    // added to a container.
    return ViewDataBinding.<ViewOrderStatusBottomToolbarBinding>inflateInternal(inflater, R.layout.view_order_status_bottom_toolbar, null, false, component);
  }

  public static ViewOrderStatusBottomToolbarBinding bind(@NonNull View view) {
    // Binds an existing view hierarchy using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewOrderStatusBottomToolbarBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id picks the concrete binding, and the cast relies on the view being from this
    // layout.
    return (ViewOrderStatusBottomToolbarBinding)bind(component, view, R.layout.view_order_status_bottom_toolbar);
  }
}
