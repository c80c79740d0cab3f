/*
 * Gives typed access to the CCPA dialog layout: two point texts, two step containers, a
 * start-order button and a title, all fixed once in the protected constructor. The static inflate
 * and bind factories all resolve to R.layout.fragment_ccpa_compalince_dialog. The overloads
 * without a component pass DataBindingUtil.getDefaultComponent() to the deprecated overloads,
 * which do the actual inflation or binding through ViewDataBinding. Instances come from a subclass
 * that passes the views in the constructor's parameter order.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;

public abstract class FragmentCcpaCompalinceDialogBinding extends ViewDataBinding {
  @NonNull
  public final IntroRegularTextView ccpaPoint1;

  @NonNull
  public final IntroRegularTextView ccpaPoint2;

  @NonNull
  public final LinearLayout linearLayoutStep1;

  @NonNull
  public final LinearLayout linearLayoutStep2;

  @NonNull
  public final Button startOrderButton;

  @NonNull
  public final IntroBoldTextView titleText;

  protected FragmentCcpaCompalinceDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, IntroRegularTextView ccpaPoint1, IntroRegularTextView ccpaPoint2,
      LinearLayout linearLayoutStep1, LinearLayout linearLayoutStep2, Button startOrderButton,
      IntroBoldTextView titleText) {
    // The super call must come first; each final field is then assigned exactly once.
    super(_bindingComponent, _root, _localFieldCount);
    this.ccpaPoint1 = ccpaPoint1;
    this.ccpaPoint2 = ccpaPoint2;
    this.linearLayoutStep1 = linearLayoutStep1;
    this.linearLayoutStep2 = linearLayoutStep2;
    this.startOrderButton = startOrderButton;
    this.titleText = titleText;
  }

  @NonNull
  public static FragmentCcpaCompalinceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCcpaCompalinceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Delegates to inflateInternal, which inflates this layout id and returns the binding created
    // for its root.
    return ViewDataBinding.<FragmentCcpaCompalinceDialogBinding>inflateInternal(inflater, R.layout.fragment_ccpa_compalince_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCcpaCompalinceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCcpaCompalinceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller attaches the returned root view itself.
    return ViewDataBinding.<FragmentCcpaCompalinceDialogBinding>inflateInternal(inflater, R.layout.fragment_ccpa_compalince_dialog, null, false, component);
  }

  public static FragmentCcpaCompalinceDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCcpaCompalinceDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The binding looked up for view is cast to this type, so view must come from
    // fragment_ccpa_compalince_dialog.
    return (FragmentCcpaCompalinceDialogBinding)bind(component, view, R.layout.fragment_ccpa_compalince_dialog);
  }
}
