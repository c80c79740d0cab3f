/*
 * Holds the breakfast error dialog's order-lunch button, close button, message text and title text
 * as final fields. Instances are created only through static factories tied to
 * R.layout.fragment_breakfast_error_dialog. Each overload without a component fills in
 * DataBindingUtil.getDefaultComponent() and forwards to the overload that takes one, which calls
 * inflateInternal or ViewDataBinding.bind with the layout id. Being abstract, the class is built
 * only through a subclass that supplies the four views to the protected constructor.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBlackTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;

public abstract class FragmentBreakfastErrorDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button btnOrderLunch;

  @NonNull
  public final ImageButton ivCloseDialog;

  @NonNull
  public final IntroRegularTextView tvDialogErrorMsg;

  @NonNull
  public final IntroBlackTextView tvDialogTitle;

  protected FragmentBreakfastErrorDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnOrderLunch, ImageButton ivCloseDialog,
      IntroRegularTextView tvDialogErrorMsg, IntroBlackTextView tvDialogTitle) {
    // The base class uses _localFieldCount to size its tracking of observable fields before the
    // views are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOrderLunch = btnOrderLunch;
    this.ivCloseDialog = ivCloseDialog;
    this.tvDialogErrorMsg = tvDialogErrorMsg;
    this.tvDialogTitle = tvDialogTitle;
  }

  @NonNull
  public static FragmentBreakfastErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBreakfastErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root; otherwise root, if given, only
    // supplies layout parameters.
    return ViewDataBinding.<FragmentBreakfastErrorDialogBinding>inflateInternal(inflater, R.layout.fragment_breakfast_error_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBreakfastErrorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBreakfastErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the returned view stands alone and the caller must
    // add it to a hierarchy.
    return ViewDataBinding.<FragmentBreakfastErrorDialogBinding>inflateInternal(inflater, R.layout.fragment_breakfast_error_dialog, null, false, component);
  }

  public static FragmentBreakfastErrorDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBreakfastErrorDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of a fragment_breakfast_error_dialog layout for the cast to this type
    // to hold.
    return (FragmentBreakfastErrorDialogBinding)bind(component, view, R.layout.fragment_breakfast_error_dialog);
  }
}
