/*
 * Exposes the order-type layout's views and three bindable properties: a view-model handler, an
 * event handler and a LocaleUtil. The views are fixed in final fields by the constructor. The
 * properties start null, and only the abstract setters a subclass implements can change them. The
 * getters simply return whatever was last stored, so they read null until the matching setter has
 * run. Static factories inflate or bind R.layout.fragment_order_type and return this type.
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
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.presentation.contracts.OrderTypeContract;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.OpenSansRegularTextView;

public abstract class FragmentOrderTypeBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout buttonDetailsLayout;

  @NonNull
  public final ImageView interstitial;

  @NonNull
  public final OpenSansRegularTextView lunchAvailableCaption;

  @NonNull
  public final NestedScrollView mainLayout;

  @NonNull
  public final Button orderBreakfast;

  @NonNull
  public final IntroBoldTextView orderBreakfastCaption;

  @NonNull
  public final Button preOrderLunch;

  @NonNull
  public final OpenSansRegularTextView preOrderLunchCaption;

  @Bindable
  protected OrderTypeContract.ViewModelHandler mViewModelHandler;

  /**
   * Same as above: null until setEventHandler has stored a value.
   */
  @Bindable
  protected OrderTypeContract.EventHandler mEventHandler;

  /**
   * Same as above: null until setLocaleUtil has stored a value.
   */
  @Bindable
  protected LocaleUtil mLocaleUtil;

  /**
   * The three bindable properties are not constructor parameters, so a new binding starts with all
   * of them null.
   */
  protected FragmentOrderTypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout buttonDetailsLayout, ImageView interstitial,
      OpenSansRegularTextView lunchAvailableCaption, NestedScrollView mainLayout,
      Button orderBreakfast, IntroBoldTextView orderBreakfastCaption, Button preOrderLunch,
      OpenSansRegularTextView preOrderLunchCaption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonDetailsLayout = buttonDetailsLayout;
    this.interstitial = interstitial;
    this.lunchAvailableCaption = lunchAvailableCaption;
    this.mainLayout = mainLayout;
    this.orderBreakfast = orderBreakfast;
    this.orderBreakfastCaption = orderBreakfastCaption;
    this.preOrderLunch = preOrderLunch;
    this.preOrderLunchCaption = preOrderLunchCaption;
  }

  /**
   * Abstract, so the storing and any rebind it causes are up to the subclass. null is allowed.
   */
  public abstract void setViewModelHandler(@Nullable OrderTypeContract.ViewModelHandler viewModelHandler);

  @Nullable
  public OrderTypeContract.ViewModelHandler getViewModelHandler() {
    // Returns the stored field directly, with no copy or fallback.
    return mViewModelHandler;
  }

  /**
   * Abstract setter for the event handler. null is allowed.
   */
  public abstract void setEventHandler(@Nullable OrderTypeContract.EventHandler eventHandler);

  @Nullable
  public OrderTypeContract.EventHandler getEventHandler() {
    return mEventHandler;
  }

  /**
   * Abstract setter for the LocaleUtil property. null is allowed.
   */
  public abstract void setLocaleUtil(@Nullable LocaleUtil localeUtil);

  @Nullable
  public LocaleUtil getLocaleUtil() {
    return mLocaleUtil;
  }

  @NonNull
  public static FragmentOrderTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component and delegates.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOrderTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates by layout id. The returned binding has no handlers set, so callers must call the
    // setters before the layout can use them.
    return ViewDataBinding.<FragmentOrderTypeBinding>inflateInternal(inflater, R.layout.fragment_order_type, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOrderTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOrderTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the inflated view detached.
    return ViewDataBinding.<FragmentOrderTypeBinding>inflateInternal(inflater, R.layout.fragment_order_type, null, false, component);
  }

  public static FragmentOrderTypeBinding bind(@NonNull View view) {
    // Delegates with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOrderTypeBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view tree and casts the result. The bindable properties still start null,
    // the same as after inflate.
    return (FragmentOrderTypeBinding)bind(component, view, R.layout.fragment_order_type);
  }
}
