/*
 * Binding for the bag_order_switcher layout. It covers a constraint container, an arrow and an
 * icon image, a bold label and a semi-bold value text view. The static factories pick a
 * data-binding component, the caller's or DataBindingUtil's default. They then have
 * ViewDataBinding inflate or bind this layout id and return the concrete subclass cast to this
 * type. The five final fields are set only in the constructor, so a binding always refers to the
 * views of one tree.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView;

public abstract class BagOrderSwitcherBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayoutContainer;

  @NonNull
  public final ImageView imageViewArrow;

  @NonNull
  public final ImageView imageViewIcon;

  /**
   * Typed as the app's IntroBoldTextView rather than TextView, so that widget's own methods are
   * reachable without a cast.
   */
  @NonNull
  public final IntroBoldTextView introBoldTextViewLabel;

  /**
   * Same approach as the label above, using the semi-bold variant of the text view.
   */
  @NonNull
  public final IntroSemiBoldTextView introSemiBoldTextViewValue;

  /**
   * Stores the views handed over by the concrete subclass after its tree walk. There is no lookup
   * or validation here.
   */
  protected BagOrderSwitcherBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintLayoutContainer, ImageView imageViewArrow, ImageView imageViewIcon,
      IntroBoldTextView introBoldTextViewLabel,
      IntroSemiBoldTextView introSemiBoldTextViewValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayoutContainer = constraintLayoutContainer;
    this.imageViewArrow = imageViewArrow;
    this.imageViewIcon = imageViewIcon;
    this.introBoldTextViewLabel = introBoldTextViewLabel;
    this.introSemiBoldTextViewValue = introSemiBoldTextViewValue;
  }

  @NonNull
  public static BagOrderSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component so that callers never pass one explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BagOrderSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BagOrderSwitcherBinding>inflateInternal(inflater, R.layout.bag_order_switcher, root, attachToRoot, component);
  }

  @NonNull
  public static BagOrderSwitcherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BagOrderSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false attach: the inflated root has no parent, and the caller decides where
    // it goes.
    return ViewDataBinding.<BagOrderSwitcherBinding>inflateInternal(inflater, R.layout.bag_order_switcher, null, false, component);
  }

  public static BagOrderSwitcherBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BagOrderSwitcherBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing bag_order_switcher view tree rather than inflating a new one. The cast
    // relies on the view coming from that layout.
    return (BagOrderSwitcherBinding)bind(component, view, R.layout.bag_order_switcher);
  }
}
