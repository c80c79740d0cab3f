/*
 * Declares the typed views and bindable handler variables of the take-your-shot score layout, plus
 * static helpers that inflate or bind fragment_take_your_shot_score. A subclass supplies the
 * handler setters. The getters simply return the protected fields, which stay null until a setter
 * runs.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.contracts.TakeYourShotScoreContract;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;

public abstract class FragmentTakeYourShotScoreBinding extends ViewDataBinding {
  /**
   * Each of the three view fields is final and is assigned once in the constructor.
   */
  @NonNull
  public final Button goBackToCodeButton;

  @NonNull
  public final IntroRegularTextView textDescription;

  @NonNull
  public final IntroBoldTextView textHeader;

  @Bindable
  protected TakeYourShotScoreContract.EventHandler mEventHandler;

  @Bindable
  protected TakeYourShotScoreContract.ViewModelHandler mViewModelHandler;

  /**
   * Passes _localFieldCount to the base class and stores the views in the order the subclass gives
   * them, so the argument order must match each field's meaning.
   */
  protected FragmentTakeYourShotScoreBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button goBackToCodeButton, IntroRegularTextView textDescription,
      IntroBoldTextView textHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.goBackToCodeButton = goBackToCodeButton;
    this.textDescription = textDescription;
    this.textHeader = textHeader;
  }

  @Nullable
  public TakeYourShotScoreContract.EventHandler getEventHandler() {
    return mEventHandler;
  }

  /**
   * Abstract because the subclass decides what becomes dirty and when the views refresh.
   */
  public abstract void setEventHandler(@Nullable
      TakeYourShotScoreContract.EventHandler eventHandler);

  @Nullable
  public TakeYourShotScoreContract.ViewModelHandler getViewModelHandler() {
    return mViewModelHandler;
  }

  public abstract void setViewModelHandler(@Nullable
      TakeYourShotScoreContract.ViewModelHandler viewModelHandler);

  /**
   * Uses the default component. All inflate overloads reach inflateInternal with
   * fragment_take_your_shot_score.
   */
  @NonNull
  public static FragmentTakeYourShotScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTakeYourShotScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_take_your_shot_score, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTakeYourShotScoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTakeYourShotScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_take_your_shot_score, null, false, component);
  }

  @NonNull
  public static FragmentTakeYourShotScoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTakeYourShotScoreBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from fragment_take_your_shot_score, the layout id passed to
    // the base bind.
    return (FragmentTakeYourShotScoreBinding)bind(component, view, R.layout.fragment_take_your_shot_score);
  }
}
