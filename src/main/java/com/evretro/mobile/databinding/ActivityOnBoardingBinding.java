/*
 * Binding for the activity_on_boarding layout. It exposes only a toolbar and a fragment container
 * that hosts navigation. The static factories pass the layout id and a component, either given or
 * the default from DataBindingUtil, to ViewDataBinding. ViewDataBinding then builds the concrete
 * binding. Both fields are final, so a binding instance always refers to one fixed view tree.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.evretro.mobile.R;

public abstract class ActivityOnBoardingBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final Toolbar onbToolbar;

  /**
   * Forwards the component, root and observed-field count to ViewDataBinding, then stores the two
   * views that the concrete subclass found.
   */
  protected ActivityOnBoardingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView navHostFragment, Toolbar onbToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navHostFragment = navHostFragment;
    this.onbToolbar = onbToolbar;
  }

  @NonNull
  public static ActivityOnBoardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOnBoardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityOnBoardingBinding>inflateInternal(inflater, R.layout.activity_on_boarding, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOnBoardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: null root and false attach, as in the overload below. The caller
    // must place the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOnBoardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityOnBoardingBinding>inflateInternal(inflater, R.layout.activity_on_boarding, null, false, component);
  }

  public static ActivityOnBoardingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOnBoardingBinding bind(@NonNull View view, @Nullable Object component) {
    // Reuses an already inflated activity_on_boarding view instead of inflating a new one. The
    // cast assumes the view came from that layout.
    return (ActivityOnBoardingBinding)bind(component, view, R.layout.activity_on_boarding);
  }
}
