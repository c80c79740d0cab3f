/*
 * Declares the typed view fields and the two bindable handler variables of the take-your-shot
 * layout, along with static helpers that inflate or bind that layout. Callers get an instance
 * through inflate or bind, then set the view-model and event handlers. The concrete subclass
 * implements the setters and turns those values into visibility, text and click behaviour. The
 * getters return whatever was last stored in the protected fields, so they read null until a
 * setter has run.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.contracts.TakeYourShotContract;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;
import com.evretro.mobile.presentation.widget.RedeemCodeLayout;

public abstract class FragmentTakeYourShotBinding extends ViewDataBinding {
  /**
   * Each view field is final and is assigned once by the constructor from the views the subclass
   * mapped.
   */
  @NonNull
  public final LinearLayout linearLayoutStep1;

  @NonNull
  public final LinearLayout linearLayoutStep2;

  @NonNull
  public final LinearLayout linearLayoutStep3;

  @NonNull
  public final Button redeemCodeButton;

  @NonNull
  public final Button redeemCodeButtonSetting;

  @NonNull
  public final RedeemCodeLayout redeemCodeEditFrame;

  @NonNull
  public final RedeemCodeLayout redeemCodeEditFrameSetting;

  @NonNull
  public final IntroBoldTextView takeYourShotHeader;

  @NonNull
  public final IntroBoldTextView textCenter;

  @NonNull
  public final IntroRegularTextView textDescription;

  @NonNull
  public final LinearLayout textHeader;

  @NonNull
  public final IntroBoldTextView textHeaderFromSettings;

  @Bindable
  protected TakeYourShotContract.ViewModelHandler mViewModelHandler;

  @Bindable
  protected TakeYourShotContract.EventHandler mEventHandler;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; it goes to the base
   * class unchanged. The views are stored in the order the subclass passes them, so the argument
   * order must match each field's meaning.
   */
  protected FragmentTakeYourShotBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearLayoutStep1, LinearLayout linearLayoutStep2,
      LinearLayout linearLayoutStep3, Button redeemCodeButton, Button redeemCodeButtonSetting,
      RedeemCodeLayout redeemCodeEditFrame, RedeemCodeLayout redeemCodeEditFrameSetting,
      IntroBoldTextView takeYourShotHeader, IntroBoldTextView textCenter,
      IntroRegularTextView textDescription, LinearLayout textHeader,
      IntroBoldTextView textHeaderFromSettings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayoutStep1 = linearLayoutStep1;
    this.linearLayoutStep2 = linearLayoutStep2;
    this.linearLayoutStep3 = linearLayoutStep3;
    this.redeemCodeButton = redeemCodeButton;
    this.redeemCodeButtonSetting = redeemCodeButtonSetting;
    this.redeemCodeEditFrame = redeemCodeEditFrame;
    this.redeemCodeEditFrameSetting = redeemCodeEditFrameSetting;
    this.takeYourShotHeader = takeYourShotHeader;
    this.textCenter = textCenter;
    this.textDescription = textDescription;
    this.textHeader = textHeader;
    this.textHeaderFromSettings = textHeaderFromSettings;
  }

  @Nullable
  public TakeYourShotContract.ViewModelHandler getViewModelHandler() {
    return mViewModelHandler;
  }

  /**
   * The subclass implementation stores the value, marks it dirty and schedules a rebind, and that
   * rebind is what refreshes the views.
   */
  public abstract void setViewModelHandler(@Nullable
      TakeYourShotContract.ViewModelHandler viewModelHandler);

  @Nullable
  public TakeYourShotContract.EventHandler getEventHandler() {
    return mEventHandler;
  }

  public abstract void setEventHandler(@Nullable TakeYourShotContract.EventHandler eventHandler);

  /**
   * Uses the app-wide default component. With attachToRoot false, root only supplies layout
   * parameters and the inflated view is not added to it.
   */
  @NonNull
  public static FragmentTakeYourShotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit component. All inflate variants end in inflateInternal with the
   * fragment_take_your_shot layout.
   */
  @Deprecated
  @NonNull
  public static FragmentTakeYourShotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_take_your_shot, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so no container layout parameters are applied.
   */
  @NonNull
  public static FragmentTakeYourShotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTakeYourShotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_take_your_shot, null, false, component);
  }

  /**
   * Binds a view that is already inflated instead of inflating a new one, again with the default
   * component.
   */
  @NonNull
  public static FragmentTakeYourShotBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTakeYourShotBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_take_your_shot, the layout id passed to
    // the base bind.
    return (FragmentTakeYourShotBinding)bind(component, view, R.layout.fragment_take_your_shot);
  }
}
