/*
 * Typed holder for the eight views of the activity_birthday layout: a EvretroTextField date input,
 * a plain View and a Guideline, three TextViews, a EvretroButton and a Toolbar. All are final and
 * non-null once built. The static inflate methods create the layout, and bind wraps a view already
 * inflated from it. Overloads without a component argument use DataBindingUtil's default component
 * and forward to the deprecated overloads that take one.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.widgets.buttons.EvretroButton;
import com.evretro.mobile.widgets.textfields.EvretroTextField;

public abstract class ActivityBirthdayBinding extends ViewDataBinding {
  @NonNull
  public final EvretroTextField birthdayDateInput;

  @NonNull
  public final View birthdayDateInputMask;

  @NonNull
  public final Guideline birthdayHorizontalGuideline;

  @NonNull
  public final TextView birthdayInfoTextView;

  @NonNull
  public final TextView birthdaySkip;

  @NonNull
  public final EvretroButton birthdaySubmit;

  @NonNull
  public final Toolbar birthdayToolbar;

  @NonNull
  public final TextView signupWelcomeText;

  /**
   * Subclasses pass in views already looked up from the root, in this parameter order;
   * _localFieldCount is the number of observable fields tracked.
   */
  protected ActivityBirthdayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EvretroTextField birthdayDateInput, View birthdayDateInputMask,
      Guideline birthdayHorizontalGuideline, TextView birthdayInfoTextView, TextView birthdaySkip,
      EvretroButton birthdaySubmit, Toolbar birthdayToolbar, TextView signupWelcomeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.birthdayDateInput = birthdayDateInput;
    this.birthdayDateInputMask = birthdayDateInputMask;
    this.birthdayHorizontalGuideline = birthdayHorizontalGuideline;
    this.birthdayInfoTextView = birthdayInfoTextView;
    this.birthdaySkip = birthdaySkip;
    this.birthdaySubmit = birthdaySubmit;
    this.birthdayToolbar = birthdayToolbar;
    this.signupWelcomeText = signupWelcomeText;
  }

  @NonNull
  public static ActivityBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityBirthdayBinding)ViewDataBinding.<ActivityBirthdayBinding>inflateInternal(inflater, R.layout.activity_birthday, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBirthdayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root view has no parent layout
    // parameters until it is added to a container.
    return (ActivityBirthdayBinding)ViewDataBinding.<ActivityBirthdayBinding>inflateInternal(inflater, R.layout.activity_birthday, null, false, component);
  }

  public static ActivityBirthdayBinding bind(@NonNull View view) {
    // Wraps a view that already exists instead of inflating one; the view must come from
    // activity_birthday for the layout id below to match.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBirthdayBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityBirthdayBinding)bind(component, view, R.layout.activity_birthday);
  }
}
