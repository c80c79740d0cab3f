/*
 * Holds typed references to the views of the fragment_scan_load_reward layout, each stored once in
 * a final field so callers can use it directly instead of looking it up. Callers get an instance
 * in one of two ways: the static inflate methods build a new view tree from that layout, and bind
 * wraps a tree that already exists. The overloads without a component argument forward to the
 * deprecated ones, passing DataBindingUtil's default component. A concrete subclass finds the
 * views and passes them to the constructor, and the fields then stay tied to those same view
 * objects.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;

public abstract class FragmentScanLoadRewardBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout barcodeLinearLayout;

  @NonNull
  public final ImageView barcodeScanImage;

  @NonNull
  public final Button buttonUploadOffer;

  @NonNull
  public final ImageView cornerLeftImage;

  @NonNull
  public final ImageView cornerLeftImage1;

  @NonNull
  public final ImageView earnPointImage;

  @NonNull
  public final ConstraintLayout earnPointsLayout;

  @NonNull
  public final TextView enlargeCodeText;

  @NonNull
  public final TextView howUseTextView;

  @NonNull
  public final ImageView ivBackgroundImage;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout ivLogoLayout;

  @NonNull
  public final LinearLayout loadOfferLinearLayout;

  @NonNull
  public final LinearLayout loadRewardLinearLayout;

  @NonNull
  public final CardView mainCardView;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final ImageView offerItemImageView;

  @NonNull
  public final ConstraintLayout offerItemLayout;

  @NonNull
  public final AppCompatTextView offerItemTextView;

  @NonNull
  public final TextView purchaseTextView;

  @NonNull
  public final TextView purchaseTextViewCa;

  @NonNull
  public final ImageView removeOffer;

  @NonNull
  public final ImageView removeReward;

  @NonNull
  public final ImageView rewardItemImageView;

  @NonNull
  public final ConstraintLayout rewardItemLayout;

  @NonNull
  public final AppCompatTextView rewardItemTextView;

  @NonNull
  public final IntroBoldTextView rewardText;

  @NonNull
  public final IntroBoldTextView rewardTextOffer;

  /**
   * A ConstraintLayout guideline that positions other views and draws nothing itself, exposed like
   * the rest.
   */
  @NonNull
  public final Guideline scanGuide;

  @NonNull
  public final ConstraintLayout textLayout;

  @NonNull
  public final CardView unlockOfferDialogImgView;

  @NonNull
  public final CardView unlockRewardDialogImgView;

  /**
   * Parameters follow the alphabetical order of the field names, not the order of the layout.
   * Several neighbours share a type, such as the ImageViews cornerLeftImage and cornerLeftImage1,
   * so a subclass that passed two of them in swapped order would still compile but would wire the
   * wrong views.
   */
  protected FragmentScanLoadRewardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout barcodeLinearLayout, ImageView barcodeScanImage,
      Button buttonUploadOffer, ImageView cornerLeftImage, ImageView cornerLeftImage1,
      ImageView earnPointImage, ConstraintLayout earnPointsLayout, TextView enlargeCodeText,
      TextView howUseTextView, ImageView ivBackgroundImage, ImageView ivLogo,
      LinearLayout ivLogoLayout, LinearLayout loadOfferLinearLayout,
      LinearLayout loadRewardLinearLayout, CardView mainCardView, ConstraintLayout mainLayout,
      TextView nameText, TextView nameTextView, ImageView offerItemImageView,
      ConstraintLayout offerItemLayout, AppCompatTextView offerItemTextView,
      TextView purchaseTextView, TextView purchaseTextViewCa, ImageView removeOffer,
      ImageView removeReward, ImageView rewardItemImageView, ConstraintLayout rewardItemLayout,
      AppCompatTextView rewardItemTextView, IntroBoldTextView rewardText,
      IntroBoldTextView rewardTextOffer, Guideline scanGuide, ConstraintLayout textLayout,
      CardView unlockOfferDialogImgView, CardView unlockRewardDialogImgView) {
    // The local field count tells ViewDataBinding how many observable fields this binding watches;
    // the subclass passes 0, so it watches none.
    super(_bindingComponent, _root, _localFieldCount);
    this.barcodeLinearLayout = barcodeLinearLayout;
    this.barcodeScanImage = barcodeScanImage;
    this.buttonUploadOffer = buttonUploadOffer;
    this.cornerLeftImage = cornerLeftImage;
    this.cornerLeftImage1 = cornerLeftImage1;
    this.earnPointImage = earnPointImage;
    this.earnPointsLayout = earnPointsLayout;
    this.enlargeCodeText = enlargeCodeText;
    this.howUseTextView = howUseTextView;
    this.ivBackgroundImage = ivBackgroundImage;
    this.ivLogo = ivLogo;
    this.ivLogoLayout = ivLogoLayout;
    this.loadOfferLinearLayout = loadOfferLinearLayout;
    this.loadRewardLinearLayout = loadRewardLinearLayout;
    this.mainCardView = mainCardView;
    this.mainLayout = mainLayout;
    this.nameText = nameText;
    this.nameTextView = nameTextView;
    this.offerItemImageView = offerItemImageView;
    this.offerItemLayout = offerItemLayout;
    this.offerItemTextView = offerItemTextView;
    this.purchaseTextView = purchaseTextView;
    this.purchaseTextViewCa = purchaseTextViewCa;
    this.removeOffer = removeOffer;
    this.removeReward = removeReward;
    this.rewardItemImageView = rewardItemImageView;
    this.rewardItemLayout = rewardItemLayout;
    this.rewardItemTextView = rewardItemTextView;
    this.rewardText = rewardText;
    this.rewardTextOffer = rewardTextOffer;
    this.scanGuide = scanGuide;
    this.textLayout = textLayout;
    this.unlockOfferDialogImgView = unlockOfferDialogImgView;
    this.unlockRewardDialogImgView = unlockRewardDialogImgView;
  }

  /**
   * Builds a new tree under the given parent. When attachToRoot is false, the parent only supplies
   * layout parameters and the caller adds the root view itself, as a fragment's onCreateView
   * usually does.
   */
  @NonNull
  public static FragmentScanLoadRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentScanLoadRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_scan_load_reward and binds the result, and the
    // explicit type argument gives the return type without a cast.
    return ViewDataBinding.<FragmentScanLoadRewardBinding>inflateInternal(inflater, R.layout.fragment_scan_load_reward, root, attachToRoot, component);
  }

  /**
   * Same as the three-argument form with a null parent and attachToRoot false, as the overload
   * below spells out.
   */
  @NonNull
  public static FragmentScanLoadRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentScanLoadRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentScanLoadRewardBinding>inflateInternal(inflater, R.layout.fragment_scan_load_reward, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_scan_load_reward, such as the one a
   * fragment receives in onViewCreated, instead of inflating a new one.
   */
  public static FragmentScanLoadRewardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentScanLoadRewardBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns a general ViewDataBinding for the layout id, which is why the
    // result is cast to this type.
    return (FragmentScanLoadRewardBinding)bind(component, view, R.layout.fragment_scan_load_reward);
  }
}
