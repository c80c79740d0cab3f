/*
 * Holds the views of the scan dialog layout: a header, a back control, a pickup label and an image
 * inside a container. It has no bindable values, so callers set the views through the public
 * fields. inflate builds scan_qr_dialog_fragment, and bind wraps a view already inflated from it.
 * Calls without a component use DataBindingUtil.getDefaultComponent().
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;

public abstract class ScanQrDialogFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout barcodeLinearLayout;

  @NonNull
  public final ImageView barcodeScanImage;

  @NonNull
  public final ConstraintLayout header;

  /**
   * A LinearLayout rather than an ImageView, so a click handler belongs on the whole container.
   */
  @NonNull
  public final LinearLayout pickBackIcon;

  @NonNull
  public final IntroBoldTextView textPickup;

  /**
   * Views arrive in field order. The two ConstraintLayouts share a type, so swapping them would
   * compile but mix up the header and the image container.
   */
  protected ScanQrDialogFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout barcodeLinearLayout, ImageView barcodeScanImage,
      ConstraintLayout header, LinearLayout pickBackIcon, IntroBoldTextView textPickup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barcodeLinearLayout = barcodeLinearLayout;
    this.barcodeScanImage = barcodeScanImage;
    this.header = header;
    this.pickBackIcon = pickBackIcon;
    this.textPickup = textPickup;
  }

  @NonNull
  public static ScanQrDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // The parent must be non-null. It supplies layout params, and the view joins it only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ScanQrDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ScanQrDialogFragmentBinding>inflateInternal(inflater, R.layout.scan_qr_dialog_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ScanQrDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ScanQrDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ScanQrDialogFragmentBinding>inflateInternal(inflater, R.layout.scan_qr_dialog_fragment, null, false, component);
  }

  public static ScanQrDialogFragmentBinding bind(@NonNull View view) {
    // The view must come from scan_qr_dialog_fragment, because the result is cast to this binding
    // type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScanQrDialogFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (ScanQrDialogFragmentBinding)bind(component, view, R.layout.scan_qr_dialog_fragment);
  }
}
