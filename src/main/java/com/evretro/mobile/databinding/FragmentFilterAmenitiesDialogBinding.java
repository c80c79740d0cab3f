/*
 * Exposes the four views of the amenities filter dialog layout as public final fields and offers
 * static factories that inflate or bind that layout. Every inflate overload ends in
 * inflateInternal with R.layout.fragment_filter_amenities_dialog, and both bind overloads pass the
 * same id to ViewDataBinding.bind. The object returned is whatever binding data binding creates
 * for that layout, cast to this type.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;

public abstract class FragmentFilterAmenitiesDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button btnApply;

  @NonNull
  public final ImageView filterAmenitiesCloseButton;

  @NonNull
  public final ListView filterAmenitiesRecicleView;

  @NonNull
  public final IntroBoldTextView tvTitle;

  /**
   * Only a subclass can call this. The views arrive already resolved and are stored unchanged, so
   * the fields keep pointing at the same views for the binding's life.
   */
  protected FragmentFilterAmenitiesDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnApply, ImageView filterAmenitiesCloseButton,
      ListView filterAmenitiesRecicleView, IntroBoldTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnApply = btnApply;
    this.filterAmenitiesCloseButton = filterAmenitiesCloseButton;
    this.filterAmenitiesRecicleView = filterAmenitiesRecicleView;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static FragmentFilterAmenitiesDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component fill in DataBindingUtil's default component and delegate to
    // the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFilterAmenitiesDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed through: when true, the inflated view is added to root.
    return ViewDataBinding.<FragmentFilterAmenitiesDialogBinding>inflateInternal(inflater, R.layout.fragment_filter_amenities_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFilterAmenitiesDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFilterAmenitiesDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated view stays unattached until the
    // caller adds it somewhere.
    return ViewDataBinding.<FragmentFilterAmenitiesDialogBinding>inflateInternal(inflater, R.layout.fragment_filter_amenities_dialog, null, false, component);
  }

  public static FragmentFilterAmenitiesDialogBinding bind(@NonNull View view) {
    // Binds views that already exist under view instead of inflating new ones.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFilterAmenitiesDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentFilterAmenitiesDialogBinding)bind(component, view, R.layout.fragment_filter_amenities_dialog);
  }
}
