/*
 * Binding for the activity_pringles_enter_code layout. It exposes an image banner, close and
 * unlocking images, several constraint containers and a custom code-entry widget. It also exposes
 * text views for headers, help, success and invalid-offer messages. Each static inflate or bind
 * method settles on a component, either given or DataBindingUtil's default. It then asks
 * ViewDataBinding for the concrete binding of this layout id and casts the result to this type.
 * Nothing here changes visibility or text, so any switching between the containers is done by the
 * code that holds the binding.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.CodeEntryView;

public abstract class ActivityPringlesEnterCodeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivUnlocking;

  /**
   * The constraint containers below are separate groups in one tree: body, enter-code with its
   * title and body, invalid offer, success and unlocking. All of them exist at once and are
   * reached through these fields.
   */
  @NonNull
  public final ConstraintLayout layoutBody;

  @NonNull
  public final ConstraintLayout layoutEnterCode;

  @NonNull
  public final ConstraintLayout layoutEnterCodeBody;

  @NonNull
  public final ConstraintLayout layoutEnterCodeTitle;

  @NonNull
  public final ConstraintLayout layoutInvalidOffer;

  @NonNull
  public final ConstraintLayout layoutSuccess;

  @NonNull
  public final ConstraintLayout layoutUnlocking;

  /**
   * Typed as the custom CodeEntryView, so its own methods are callable without a cast.
   */
  @NonNull
  public final CodeEntryView pincodeWidget;

  @NonNull
  public final TextView tvCopyrightText;

  @NonNull
  public final TextView tvHeader1;

  @NonNull
  public final TextView tvHowDoIGetCode;

  @NonNull
  public final TextView tvInvalidOfferSubTitle;

  @NonNull
  public final TextView tvInvalidOfferTitle;

  @NonNull
  public final TextView tvSuccessHeader;

  @NonNull
  public final TextView tvSuccessSubtitle;

  @NonNull
  public final TextView tvUnlockOffer;

  @NonNull
  public final TextView tvViewOffer;

  /**
   * Receives twenty views in a fixed order and stores them unchanged. Several parameters share a
   * type, such as the TextViews and ConstraintLayouts. The concrete binding must keep the order
   * exact, because a swapped pair would still compile.
   */
  protected ActivityPringlesEnterCodeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivBanner, ImageView ivClose, ImageView ivUnlocking,
      ConstraintLayout layoutBody, ConstraintLayout layoutEnterCode,
      ConstraintLayout layoutEnterCodeBody, ConstraintLayout layoutEnterCodeTitle,
      ConstraintLayout layoutInvalidOffer, ConstraintLayout layoutSuccess,
      ConstraintLayout layoutUnlocking, CodeEntryView pincodeWidget, TextView tvCopyrightText,
      TextView tvHeader1, TextView tvHowDoIGetCode, TextView tvInvalidOfferSubTitle,
      TextView tvInvalidOfferTitle, TextView tvSuccessHeader, TextView tvSuccessSubtitle,
      TextView tvUnlockOffer, TextView tvViewOffer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBanner = ivBanner;
    this.ivClose = ivClose;
    this.ivUnlocking = ivUnlocking;
    this.layoutBody = layoutBody;
    this.layoutEnterCode = layoutEnterCode;
    this.layoutEnterCodeBody = layoutEnterCodeBody;
    this.layoutEnterCodeTitle = layoutEnterCodeTitle;
    this.layoutInvalidOffer = layoutInvalidOffer;
    this.layoutSuccess = layoutSuccess;
    this.layoutUnlocking = layoutUnlocking;
    this.pincodeWidget = pincodeWidget;
    this.tvCopyrightText = tvCopyrightText;
    this.tvHeader1 = tvHeader1;
    this.tvHowDoIGetCode = tvHowDoIGetCode;
    this.tvInvalidOfferSubTitle = tvInvalidOfferSubTitle;
    this.tvInvalidOfferTitle = tvInvalidOfferTitle;
    this.tvSuccessHeader = tvSuccessHeader;
    this.tvSuccessSubtitle = tvSuccessSubtitle;
    this.tvUnlockOffer = tvUnlockOffer;
    this.tvViewOffer = tvViewOffer;
  }

  @NonNull
  public static ActivityPringlesEnterCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component. Callers avoid the deprecated overload that takes
    // an explicit component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPringlesEnterCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the returned root is already added to the given parent. When it
    // is false, the root only takes the parent's layout params.
    return ViewDataBinding.<ActivityPringlesEnterCodeBinding>inflateInternal(inflater, R.layout.activity_pringles_enter_code, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPringlesEnterCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless variant. It goes through the component overload below, which fixes the root to
    // null and the attach flag to false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPringlesEnterCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because no parent is given, the root view comes back detached. The caller has to add it
    // somewhere.
    return ViewDataBinding.<ActivityPringlesEnterCodeBinding>inflateInternal(inflater, R.layout.activity_pringles_enter_code, null, false, component);
  }

  public static ActivityPringlesEnterCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPringlesEnterCodeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Creates the binding for a view already inflated from activity_pringles_enter_code. A view
    // from another layout would not produce this type.
    return (ActivityPringlesEnterCodeBinding)bind(component, view, R.layout.activity_pringles_enter_code);
  }
}
