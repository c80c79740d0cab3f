/*
 * Binding class of the fragment_offer_info layout: its view fields, its bindable variables and the
 * static inflate and bind entry points that go through DataBindingUtil.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.contracts.OfferInfoContract;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.OpenSansBoldTextView;
import com.evretro.mobile.presentation.widget.OpenSansRegularTextView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Holds the layout's views as final fields and two bindable handlers; the handler setters are
 * abstract, so only a subclass can be instantiated.
 */
public abstract class FragmentOfferInfoBinding extends ViewDataBinding {
  /**
   * Each view field is final and is assigned once in the constructor from the argument passed for
   * it.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final View lightBrownDividerView;

  @NonNull
  public final Button offerInfoAddToOrderButton;

  @NonNull
  public final OpenSansBoldTextView offerInfoExpiresTextView;

  @NonNull
  public final ImageView offerInfoImageView;

  @NonNull
  public final IntroBoldTextView offerInfoInstructionsRestaurantTextView;

  @NonNull
  public final OpenSansRegularTextView offerInfoLegalInfoTextView;

  @NonNull
  public final ConstraintLayout offerInfoRestaurantButtonsLayout;

  @NonNull
  public final ConstraintLayout offerInfoRestaurantContentLayout;

  @NonNull
  public final Button offerInfoStartAnOrderButton;

  @NonNull
  public final OpenSansRegularTextView offerInfoSubtitleTextView;

  @NonNull
  public final IntroBoldTextView offerInfoTitleTextView;

  @NonNull
  public final IntroBoldTextView offerInfoTitleTextViewHeader;

  @NonNull
  public final Button offerInfoUseAtRestaurantButton;

  @NonNull
  public final IntroBoldTextView offerInfoUseAtRestaurantCodeTextview;

  @NonNull
  public final LottieAnimationView offerInfoUseAtRestaurantTagWiggle;

  @NonNull
  public final OpenSansRegularTextView offerInfoUseAtRestaurantTitleTextview;

  @NonNull
  public final ImageView offerQrCode;

  @NonNull
  public final OpenSansRegularTextView textOfferQrCodeDisclaimer;

  /**
   * Stays null until something assigns it, and getEventHandler returns it as is.
   */
  @Bindable
  protected OfferInfoContract.EventHandler mEventHandler;

  /**
   * Works like mEventHandler: getViewModelHandler reads it back unchanged, and it is null until
   * assigned.
   */
  @Bindable
  protected OfferInfoContract.ViewModelHandler mViewModelHandler;

  /**
   * Parameters are positional, so a subclass must pass the views in exactly this order. There are
   * four IntroBoldTextView, four OpenSansRegularTextView, three Button and three ConstraintLayout
   * parameters, so a wrong order of same-typed views would compile and wire the wrong view to a
   * field.
   */
  protected FragmentOfferInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintLayout,
      View lightBrownDividerView,
      Button offerInfoAddToOrderButton,
      OpenSansBoldTextView offerInfoExpiresTextView,
      ImageView offerInfoImageView,
      IntroBoldTextView offerInfoInstructionsRestaurantTextView,
      OpenSansRegularTextView offerInfoLegalInfoTextView,
      ConstraintLayout offerInfoRestaurantButtonsLayout,
      ConstraintLayout offerInfoRestaurantContentLayout,
      Button offerInfoStartAnOrderButton,
      OpenSansRegularTextView offerInfoSubtitleTextView,
      IntroBoldTextView offerInfoTitleTextView,
      IntroBoldTextView offerInfoTitleTextViewHeader,
      Button offerInfoUseAtRestaurantButton,
      IntroBoldTextView offerInfoUseAtRestaurantCodeTextview,
      LottieAnimationView offerInfoUseAtRestaurantTagWiggle,
      OpenSansRegularTextView offerInfoUseAtRestaurantTitleTextview,
      ImageView offerQrCode,
      OpenSansRegularTextView textOfferQrCodeDisclaimer) {
    // The base class receives the local field count, which is the number of observable fields it
    // must track.
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayout = constraintLayout;
    this.lightBrownDividerView = lightBrownDividerView;
    this.offerInfoAddToOrderButton = offerInfoAddToOrderButton;
    this.offerInfoExpiresTextView = offerInfoExpiresTextView;
    this.offerInfoImageView = offerInfoImageView;
    this.offerInfoInstructionsRestaurantTextView = offerInfoInstructionsRestaurantTextView;
    this.offerInfoLegalInfoTextView = offerInfoLegalInfoTextView;
    this.offerInfoRestaurantButtonsLayout = offerInfoRestaurantButtonsLayout;
    this.offerInfoRestaurantContentLayout = offerInfoRestaurantContentLayout;
    this.offerInfoStartAnOrderButton = offerInfoStartAnOrderButton;
    this.offerInfoSubtitleTextView = offerInfoSubtitleTextView;
    this.offerInfoTitleTextView = offerInfoTitleTextView;
    this.offerInfoTitleTextViewHeader = offerInfoTitleTextViewHeader;
    this.offerInfoUseAtRestaurantButton = offerInfoUseAtRestaurantButton;
    this.offerInfoUseAtRestaurantCodeTextview = offerInfoUseAtRestaurantCodeTextview;
    this.offerInfoUseAtRestaurantTagWiggle = offerInfoUseAtRestaurantTagWiggle;
    this.offerInfoUseAtRestaurantTitleTextview = offerInfoUseAtRestaurantTitleTextview;
    this.offerQrCode = offerQrCode;
    this.textOfferQrCodeDisclaimer = textOfferQrCodeDisclaimer;
  }

  /**
   * This is abstract, so storing the handler and any rebind it triggers are up to the subclass.
   */
  public abstract void setEventHandler(@Nullable OfferInfoContract.EventHandler eventHandler);

  /**
   * Returns the stored reference, or null if none has been set.
   */
  @Nullable
  public OfferInfoContract.EventHandler getEventHandler() {
    return mEventHandler;
  }

  /**
   * Abstract like setEventHandler; the matching getter below reads mViewModelHandler.
   */
  public abstract void setViewModelHandler(@Nullable OfferInfoContract.ViewModelHandler viewModelHandler);

  @Nullable
  public OfferInfoContract.ViewModelHandler getViewModelHandler() {
    return mViewModelHandler;
  }

  /**
   * Takes the default component from DataBindingUtil and passes root and attachToRoot through to
   * the four-argument overload.
   */
  @NonNull
  public static FragmentOfferInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.fragment_offer_info through inflateInternal. When attachToRoot is true the
   * new view is added to root, and root supplies layout params only when it is non-null.
   */
  @Deprecated
  @NonNull
  public static FragmentOfferInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOfferInfoBinding>inflateInternal(inflater, R.layout.fragment_offer_info, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, through the component overload below.
   */
  @NonNull
  public static FragmentOfferInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes null and false, so the view is not attached and no parent supplies layout params for
   * its root.
   */
  @Deprecated
  @NonNull
  public static FragmentOfferInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentOfferInfoBinding>inflateInternal(inflater, R.layout.fragment_offer_info, null, false, component);
  }

  /**
   * Binds an already inflated view using the default component.
   */
  public static FragmentOfferInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to ViewDataBinding.bind with the fragment_offer_info layout id and casts the result;
   * a binding of another type would throw ClassCastException at this cast.
   */
  @Deprecated
  public static FragmentOfferInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentOfferInfoBinding)bind(component, view, R.layout.fragment_offer_info);
  }
}
