/*
 * Defines the binding for one row of a country selection list: a root ConstraintLayout, a flag
 * image, a checkable text view for the country description and a separator view. The class is
 * abstract; a concrete subclass fills the fields from the inflated tree. Static inflate overloads
 * build a row from R.layout.list_item_country_selection, and bind wraps a row view that already
 * exists, which suits adapters that create rows once and reuse them.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;

public abstract class ListItemCountrySelectionBinding extends ViewDataBinding {
  @NonNull
  public final View editOrderSeparatorView;

  /**
   * An AppCompatCheckedTextView, so the row can show a checked state directly on the text view for
   * the selected country.
   */
  @NonNull
  public final AppCompatCheckedTextView onbCountrySelectDescriptionTextView;

  @NonNull
  public final ImageView onbCountrySelectFlagImageView;

  /**
   * The row's root view; the concrete subclass takes it from the first slot of the mapped bindings
   * array.
   */
  @NonNull
  public final ConstraintLayout onbCountrySelectRootView;

  /**
   * Argument order is separator, description, flag, root; the concrete subclass passes its mapped
   * views in exactly this order.
   */
  protected ListItemCountrySelectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View editOrderSeparatorView,
      AppCompatCheckedTextView onbCountrySelectDescriptionTextView,
      ImageView onbCountrySelectFlagImageView, ConstraintLayout onbCountrySelectRootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editOrderSeparatorView = editOrderSeparatorView;
    this.onbCountrySelectDescriptionTextView = onbCountrySelectDescriptionTextView;
    this.onbCountrySelectFlagImageView = onbCountrySelectFlagImageView;
    this.onbCountrySelectRootView = onbCountrySelectRootView;
  }

  @NonNull
  public static ListItemCountrySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and forwards; for a list row the root is usually the parent
    // passed to an adapter, with attachToRoot false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemCountrySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the row layout and lets the base class build the concrete binding for it.
    return ViewDataBinding.<ListItemCountrySelectionBinding>inflateInternal(inflater, R.layout.list_item_country_selection, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemCountrySelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemCountrySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the row's own layout parameters from the layout are not resolved against any
    // container.
    return ViewDataBinding.<ListItemCountrySelectionBinding>inflateInternal(inflater, R.layout.list_item_country_selection, null, false, component);
  }

  @NonNull
  public static ListItemCountrySelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemCountrySelectionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id identifies the row layout to the base bind so the correct binding type is
    // produced; the cast assumes that.
    return (ListItemCountrySelectionBinding)bind(component, view, R.layout.list_item_country_selection);
  }
}
