/*
 * Binding class of the fragment_signup_success layout: its view fields, no variables and the
 * static inflate and bind entry points that go through DataBindingUtil.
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
import com.evretro.mobile.widgets.buttons.EvretroButton;

/**
 * Abstract base for the sign-up success layout, holding six final view fields that are filled once
 * by its constructor.
 */
public abstract class FragmentSignupSuccessBinding extends ViewDataBinding {
  /**
   * Declared as a TextView, so only TextView methods are reachable without a cast.
   */
  @NonNull
  public final TextView signupOffersButton;

  @NonNull
  public final ImageView signupSuccessImage;

  @NonNull
  public final TextView signupSuccessInfoTextView;

  /**
   * The only field of a project widget type; the rest are platform views.
   */
  @NonNull
  public final EvretroButton signupSuccessOrderFood;

  @NonNull
  public final TextView signupUserName;

  @NonNull
  public final TextView signupWelcomeText;

  /**
   * The six views must come in field order, since each parameter is stored in the field at its own
   * position.
   */
  protected FragmentSignupSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView signupOffersButton,
      ImageView signupSuccessImage,
      TextView signupSuccessInfoTextView,
      EvretroButton signupSuccessOrderFood,
      TextView signupUserName,
      TextView signupWelcomeText) {
    // The base class gets the component, the root and the observed-field count first.
    super(_bindingComponent, _root, _localFieldCount);
    this.signupOffersButton = signupOffersButton;
    this.signupSuccessImage = signupSuccessImage;
    this.signupSuccessInfoTextView = signupSuccessInfoTextView;
    this.signupSuccessOrderFood = signupSuccessOrderFood;
    this.signupUserName = signupUserName;
    this.signupWelcomeText = signupWelcomeText;
  }

  @NonNull
  public static FragmentSignupSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the parent and attach flag with the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit component; the non-deprecated overloads supply the default one.
   */
  @Deprecated
  @NonNull
  public static FragmentSignupSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_signup_success under root, attaching only when attachToRoot is
    // true, and returns the binding for the new tree.
    return ViewDataBinding.<FragmentSignupSuccessBinding>inflateInternal(inflater, R.layout.fragment_signup_success, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSignupSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers with no parent view; forwards with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSignupSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached root; the caller must add it to a hierarchy.
    return ViewDataBinding.<FragmentSignupSuccessBinding>inflateInternal(inflater, R.layout.fragment_signup_success, null, false, component);
  }

  public static FragmentSignupSuccessBinding bind(@NonNull View view) {
    // Wraps an already inflated success layout with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSignupSuccessBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding to build; the cast assumes view is the root of
    // fragment_signup_success.
    return (FragmentSignupSuccessBinding)bind(component, view, R.layout.fragment_signup_success);
  }
}
