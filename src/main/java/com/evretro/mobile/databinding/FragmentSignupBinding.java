/*
 * Binding class of the fragment_signup layout: its view fields and the static inflate and bind
 * entry points that go through DataBindingUtil.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.widgets.textfields.EvretroEmailTextField;
import com.evretro.mobile.widgets.textfields.EvretroPasswordTextField;
import com.evretro.mobile.widgets.textfields.EvretroTextField;

/**
 * Abstract base for the sign-up layout, holding twelve final view fields that are filled once by
 * the constructor.
 */
public abstract class FragmentSignupBinding extends ViewDataBinding {
  /**
   * Declared as a TextView, so only TextView methods are reachable without a cast.
   */
  @NonNull
  public final TextView onbFlagTextViewButton;

  @NonNull
  public final Button onbSignupButton;

  @NonNull
  public final EvretroEmailTextField onbSignupEmailTextField;

  @NonNull
  public final EvretroTextField onbSignupFirstNameTextInput;

  @NonNull
  public final EvretroTextField onbSignupLastNameTextInput;

  @NonNull
  public final EvretroPasswordTextField onbSignupPasswordTextField;

  /**
   * This and onbSignupSaveMoneyCheckBox are the only CheckBox fields; read their checked state
   * through the CheckBox API.
   */
  @NonNull
  public final CheckBox onbSignupPolicyTermsCheckBox;

  @NonNull
  public final TextView onbSignupPolicyTermsTextView;

  @NonNull
  public final EvretroTextField onbSignupPostalCodeTextInput;

  @NonNull
  public final CheckBox onbSignupSaveMoneyCheckBox;

  @NonNull
  public final EvretroTextField onbSignupVeteranMemberIdTextInput;

  @NonNull
  public final TextView onbSignupVeteransTextView;

  /**
   * The twelve views must come in the same order as the field declarations, since each parameter
   * is stored in the field at its own position.
   */
  protected FragmentSignupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView onbFlagTextViewButton,
      Button onbSignupButton,
      EvretroEmailTextField onbSignupEmailTextField,
      EvretroTextField onbSignupFirstNameTextInput,
      EvretroTextField onbSignupLastNameTextInput,
      EvretroPasswordTextField onbSignupPasswordTextField,
      CheckBox onbSignupPolicyTermsCheckBox,
      TextView onbSignupPolicyTermsTextView,
      EvretroTextField onbSignupPostalCodeTextInput,
      CheckBox onbSignupSaveMoneyCheckBox,
      EvretroTextField onbSignupVeteranMemberIdTextInput,
      TextView onbSignupVeteransTextView) {
    // The base class gets the component, the root and the count of observed fields before any
    // field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.onbFlagTextViewButton = onbFlagTextViewButton;
    this.onbSignupButton = onbSignupButton;
    this.onbSignupEmailTextField = onbSignupEmailTextField;
    this.onbSignupFirstNameTextInput = onbSignupFirstNameTextInput;
    this.onbSignupLastNameTextInput = onbSignupLastNameTextInput;
    this.onbSignupPasswordTextField = onbSignupPasswordTextField;
    this.onbSignupPolicyTermsCheckBox = onbSignupPolicyTermsCheckBox;
    this.onbSignupPolicyTermsTextView = onbSignupPolicyTermsTextView;
    this.onbSignupPostalCodeTextInput = onbSignupPostalCodeTextInput;
    this.onbSignupSaveMoneyCheckBox = onbSignupSaveMoneyCheckBox;
    this.onbSignupVeteranMemberIdTextInput = onbSignupVeteranMemberIdTextInput;
    this.onbSignupVeteransTextView = onbSignupVeteransTextView;
  }

  /**
   * The usual entry point from a fragment's view creation: it passes parent and attachToRoot
   * through and uses the default component.
   */
  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil.getDefaultComponent supplies whatever component was set up for the app.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Overload with an explicit component, which the non-deprecated forms fill in with the default.
   */
  @Deprecated
  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_signup under root, attaching only when attachToRoot is true, and
    // returns the binding created for that tree.
    return ViewDataBinding.<FragmentSignupBinding>inflateInternal(inflater, R.layout.fragment_signup, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers that have no parent view; forwards to the overload below with the default
    // component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached root with no layout params from a container; the
    // caller must add it to a hierarchy.
    return ViewDataBinding.<FragmentSignupBinding>inflateInternal(inflater, R.layout.fragment_signup, null, false, component);
  }

  public static FragmentSignupBinding bind(@NonNull View view) {
    // Wraps a view already inflated from fragment_signup, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSignupBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding to build; the cast holds only when view is the root of
    // fragment_signup.
    return (FragmentSignupBinding)bind(component, view, R.layout.fragment_signup);
  }
}
