/*
 * Binding class of the fragment_signup_signin layout: its view fields and the static inflate and
 * bind entry points that go through DataBindingUtil.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;

/**
 * Abstract base for the sign-in or sign-up choice layout, holding four final Button fields that
 * are set once in the constructor.
 */
public abstract class FragmentSignupSigninBinding extends ViewDataBinding {
  /**
   * All four fields are plain Buttons, so click listeners are attached directly to them.
   */
  @NonNull
  public final Button onbLoginFacebookBtn;

  @NonNull
  public final Button onbLoginGoogleBtn;

  @NonNull
  public final Button onbLoginLoginBtn;

  @NonNull
  public final Button onbLoginSignupEmailBtn;

  /**
   * The buttons must arrive in the same order as the fields they are stored in.
   */
  protected FragmentSignupSigninBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button onbLoginFacebookBtn,
      Button onbLoginGoogleBtn,
      Button onbLoginLoginBtn,
      Button onbLoginSignupEmailBtn) {
    // The component, the root and the observed-field count go to the base class before the fields
    // are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.onbLoginFacebookBtn = onbLoginFacebookBtn;
    this.onbLoginGoogleBtn = onbLoginGoogleBtn;
    this.onbLoginLoginBtn = onbLoginLoginBtn;
    this.onbLoginSignupEmailBtn = onbLoginSignupEmailBtn;
  }

  @NonNull
  public static FragmentSignupSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the parent and attach flag through, with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSignupSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_signup_signin, attaching it to root only when attachToRoot is
    // true, and returns the binding for the new tree.
    return ViewDataBinding.<FragmentSignupSigninBinding>inflateInternal(inflater, R.layout.fragment_signup_signin, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSignupSigninBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the overload below with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSignupSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the root detached, with no layout params from a container.
    return ViewDataBinding.<FragmentSignupSigninBinding>inflateInternal(inflater, R.layout.fragment_signup_signin, null, false, component);
  }

  public static FragmentSignupSigninBinding bind(@NonNull View view) {
    // For a tree already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSignupSigninBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks the binding to build; the cast assumes view is the root of
    // fragment_signup_signin.
    return (FragmentSignupSigninBinding)bind(component, view, R.layout.fragment_signup_signin);
  }
}
