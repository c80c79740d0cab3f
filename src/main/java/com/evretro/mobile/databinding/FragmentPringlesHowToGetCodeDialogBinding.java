/*
 * Gives typed access to the fragment_pringles_how_to_get_code_dialog layout: a close ImageView, a
 * heading, a terms TextView and three numbered point TextViews. Instances come from the inflate
 * factories, which create the view hierarchy, or from bind, which wraps one that already exists.
 * Overloads without a component pass DataBindingUtil.getDefaultComponent() to the deprecated
 * variants.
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

public abstract class FragmentPringlesHowToGetCodeDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView filterAmenitiesCloseButton;

  @NonNull
  public final TextView pringlesHowToGetCode;

  @NonNull
  public final TextView pringlesTermsText;

  @NonNull
  public final TextView textPoint1;

  @NonNull
  public final TextView textPoint2;

  @NonNull
  public final TextView textPoint3;

  protected FragmentPringlesHowToGetCodeDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView filterAmenitiesCloseButton, TextView pringlesHowToGetCode,
      TextView pringlesTermsText, TextView textPoint1, TextView textPoint2, TextView textPoint3) {
    // The base class keeps the root and the observable slot count, and the six final fields hold
    // the views for the life of the binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.filterAmenitiesCloseButton = filterAmenitiesCloseButton;
    this.pringlesHowToGetCode = pringlesHowToGetCode;
    this.pringlesTermsText = pringlesTermsText;
    this.textPoint1 = textPoint1;
    this.textPoint2 = textPoint2;
    this.textPoint3 = textPoint3;
  }

  @NonNull
  public static FragmentPringlesHowToGetCodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component. The four-argument overload then inflates the dialog
    // layout by its resource id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPringlesHowToGetCodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPringlesHowToGetCodeDialogBinding>inflateInternal(inflater, R.layout.fragment_pringles_how_to_get_code_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPringlesHowToGetCodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPringlesHowToGetCodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attaching, so the dialog's root view is returned without
    // a container.
    return ViewDataBinding.<FragmentPringlesHowToGetCodeDialogBinding>inflateInternal(inflater, R.layout.fragment_pringles_how_to_get_code_dialog, null, false, component);
  }

  public static FragmentPringlesHowToGetCodeDialogBinding bind(@NonNull View view) {
    // bind is the path for a view that already exists. It uses the default component and does not
    // inflate again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPringlesHowToGetCodeDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_pringles_how_to_get_code_dialog.
    return (FragmentPringlesHowToGetCodeDialogBinding)bind(component, view, R.layout.fragment_pringles_how_to_get_code_dialog);
  }
}
