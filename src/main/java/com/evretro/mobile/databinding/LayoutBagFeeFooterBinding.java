/*
 * Holds typed references to the views of the bag fee footer layout: an info icon, a title and a
 * text view in a bold font, and start and end guidelines. An instance comes either from one of the
 * static inflate overloads, which build the layout from R.layout.layout_bag_fee_footer, or from
 * bind, which wraps a view that is already inflated. Every path ends in the ViewDataBinding base
 * class, which creates the concrete binding and supplies the views stored in the fields.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;

public abstract class LayoutBagFeeFooterBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bagFooterTaxAndFeesInfoIv;

  @NonNull
  public final IntroBoldTextView bagFooterTaxText;

  @NonNull
  public final IntroBoldTextView bagFooterTaxTitle;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  /**
   * Receives the child views already located by the base class and only stores them; the super
   * call must come first because it records the binding component, root view and number of
   * observed local fields.
   */
  protected LayoutBagFeeFooterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bagFooterTaxAndFeesInfoIv, IntroBoldTextView bagFooterTaxText,
      IntroBoldTextView bagFooterTaxTitle, Guideline guidelineEnd, Guideline guidelineStart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bagFooterTaxAndFeesInfoIv = bagFooterTaxAndFeesInfoIv;
    this.bagFooterTaxText = bagFooterTaxText;
    this.bagFooterTaxTitle = bagFooterTaxTitle;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
  }

  @NonNull
  public static LayoutBagFeeFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, so callers that have no custom binding
    // component can still reach the full overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutBagFeeFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the parent is used only to derive layout parameters, and the caller
    // adds the returned root view itself.
    return ViewDataBinding.<LayoutBagFeeFooterBinding>inflateInternal(inflater, R.layout.layout_bag_fee_footer, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutBagFeeFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload, which inflates with no parent and attachToRoot
    // false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutBagFeeFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutBagFeeFooterBinding>inflateInternal(inflater, R.layout.layout_bag_fee_footer, null, false, component);
  }

  @NonNull
  public static LayoutBagFeeFooterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutBagFeeFooterBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is handed the footer layout id so it can match the view to that layout; the
    // cast relies on it returning a binding of this type.
    return (LayoutBagFeeFooterBinding)bind(component, view, R.layout.layout_bag_fee_footer);
  }
}
