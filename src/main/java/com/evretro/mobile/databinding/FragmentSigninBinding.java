/*
 * Binding class of the fragment_signin layout: its view fields and the static inflate and bind
 * entry points that go through DataBindingUtil.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.widgets.textfields.EvretroEmailTextField;
import com.evretro.mobile.widgets.textfields.EvretroPasswordTextField;

/**
 * Abstract base for the sign-in layout; the final view fields are set once in the constructor and
 * keep pointing at the views of that one inflated tree.
 */
public abstract class FragmentSigninBinding extends ViewDataBinding {
  @NonNull
  public final EvretroEmailTextField onbSigninEmailAddressTextField;

  @NonNull
  public final Button onbSigninEmailLoginButton;

  @NonNull
  public final TextView onbSigninForgotPasswordTextView;

  @NonNull
  public final Button onbSigninLoginButton;

  @NonNull
  public final EvretroPasswordTextField onbSigninPasswordTextView;

  /**
   * Protected, so only a concrete subclass builds it; the views arrive already found and cast, in
   * the same order as the fields.
   */
  protected FragmentSigninBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EvretroEmailTextField onbSigninEmailAddressTextField,
      Button onbSigninEmailLoginButton,
      TextView onbSigninForgotPasswordTextView,
      Button onbSigninLoginButton,
      EvretroPasswordTextField onbSigninPasswordTextView) {
    // _localFieldCount tells the base class how many observed fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.onbSigninEmailAddressTextField = onbSigninEmailAddressTextField;
    this.onbSigninEmailLoginButton = onbSigninEmailLoginButton;
    this.onbSigninForgotPasswordTextView = onbSigninForgotPasswordTextView;
    this.onbSigninLoginButton = onbSigninLoginButton;
    this.onbSigninPasswordTextView = onbSigninPasswordTextView;
  }

  @NonNull
  public static FragmentSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the component that DataBindingUtil holds as the default, so callers need not pass
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit component; the overload above is the one that supplies the default.
   */
  @Deprecated
  @NonNull
  public static FragmentSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_signin under root, attaching only when attachToRoot is true, and
    // returns the binding for the new tree.
    return ViewDataBinding.<FragmentSigninBinding>inflateInternal(inflater, R.layout.fragment_signin, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSigninBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes through the two-argument overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the inflated root detached, so the caller must add it to a
    // hierarchy and the root gets no layout params from a container.
    return ViewDataBinding.<FragmentSigninBinding>inflateInternal(inflater, R.layout.fragment_signin, null, false, component);
  }

  public static FragmentSigninBinding bind(@NonNull View view) {
    // For a view tree that was already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSigninBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base bind which binding to build; the cast relies on view being the
    // root of fragment_signin.
    return (FragmentSigninBinding)bind(component, view, R.layout.fragment_signin);
  }
}
