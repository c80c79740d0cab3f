/*
 * Binding class of the fragment_start_order layout: its view fields, its bindable variables and
 * the static inflate and bind entry points that go through DataBindingUtil.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.contracts.StartOrderContract;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;

/**
 * Abstract base for the start-order layout: seventeen final view fields set once in the
 * constructor, plus three bindable variables whose setters a concrete subclass must supply.
 */
public abstract class FragmentStartOrderBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonStartOrder;

  @NonNull
  public final IntroRegularTextView hintText;

  @NonNull
  public final IntroRegularTextView justBrowseTextview;

  /**
   * Typed only as View, so any use beyond View methods needs a cast to its real class.
   */
  @NonNull
  public final View layoutOffer;

  @NonNull
  public final IntroBoldTextView pickupName;

  /**
   * The header is the only ConstraintLayout field; the other containers here are LinearLayouts.
   */
  @NonNull
  public final ConstraintLayout startOrderDefaultHeaderLayout;

  @NonNull
  public final LinearLayout startOrderInfoLayout;

  @NonNull
  public final LinearLayout startOrderLocationLayout;

  @NonNull
  public final ImageView startOrderLocationLeftImage;

  @NonNull
  public final ImageView startOrderLocationRightImage;

  @NonNull
  public final ImageView startOrderOrderModeLeftImage;

  @NonNull
  public final ImageView startOrderOrderModeRightImage;

  @NonNull
  public final IntroBoldTextView startOrderTopInstructions1;

  @NonNull
  public final IntroRegularTextView startOrderTopInstructions2;

  @NonNull
  public final IntroRegularTextView tvPickupMethod;

  @NonNull
  public final IntroBoldTextView vehicalTypeColor;

  @NonNull
  public final LinearLayout vehicalTypeLayout;

  /**
   * The Bindable annotations give these three properties generated ids, which setVariable in a
   * concrete binding can match to assign them.
   */
  @Bindable
  protected StartOrderContract.ViewModelHandler mViewModelHandler;

  /**
   * Read back through getOrderMode; it stays null until it is set.
   */
  @Bindable
  protected OrderMode mOrderMode;

  /**
   * Protected, so a concrete subclass can assign it directly when it implements setEventHandler.
   */
  @Bindable
  protected StartOrderContract.EventHandler mEventHandler;

  /**
   * The seventeen views must come in the same order as the field declarations; a mismatch would
   * put a view in the wrong field or make its cast fail.
   */
  protected FragmentStartOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonStartOrder,
      IntroRegularTextView hintText,
      IntroRegularTextView justBrowseTextview,
      View layoutOffer,
      IntroBoldTextView pickupName,
      ConstraintLayout startOrderDefaultHeaderLayout,
      LinearLayout startOrderInfoLayout,
      LinearLayout startOrderLocationLayout,
      ImageView startOrderLocationLeftImage,
      ImageView startOrderLocationRightImage,
      ImageView startOrderOrderModeLeftImage,
      ImageView startOrderOrderModeRightImage,
      IntroBoldTextView startOrderTopInstructions1,
      IntroRegularTextView startOrderTopInstructions2,
      IntroRegularTextView tvPickupMethod,
      IntroBoldTextView vehicalTypeColor,
      LinearLayout vehicalTypeLayout) {
    // The component, the root and the count of observed fields go to the base class before any
    // field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonStartOrder = buttonStartOrder;
    this.hintText = hintText;
    this.justBrowseTextview = justBrowseTextview;
    this.layoutOffer = layoutOffer;
    this.pickupName = pickupName;
    this.startOrderDefaultHeaderLayout = startOrderDefaultHeaderLayout;
    this.startOrderInfoLayout = startOrderInfoLayout;
    this.startOrderLocationLayout = startOrderLocationLayout;
    this.startOrderLocationLeftImage = startOrderLocationLeftImage;
    this.startOrderLocationRightImage = startOrderLocationRightImage;
    this.startOrderOrderModeLeftImage = startOrderOrderModeLeftImage;
    this.startOrderOrderModeRightImage = startOrderOrderModeRightImage;
    this.startOrderTopInstructions1 = startOrderTopInstructions1;
    this.startOrderTopInstructions2 = startOrderTopInstructions2;
    this.tvPickupMethod = tvPickupMethod;
    this.vehicalTypeColor = vehicalTypeColor;
    this.vehicalTypeLayout = vehicalTypeLayout;
  }

  /**
   * Abstract, so the concrete binding decides how the handler is stored and what gets marked for
   * rebinding.
   */
  public abstract void setViewModelHandler(@Nullable StartOrderContract.ViewModelHandler viewModelHandler);

  @Nullable
  public StartOrderContract.ViewModelHandler getViewModelHandler() {
    return mViewModelHandler;
  }

  /**
   * Abstract like the other setters; the value is expected to end up in mOrderMode, which
   * getOrderMode reads.
   */
  public abstract void setOrderMode(@Nullable OrderMode orderMode);

  @Nullable
  public OrderMode getOrderMode() {
    return mOrderMode;
  }

  /**
   * Abstract, so the concrete binding stores the handler that the layout's event expressions use.
   */
  public abstract void setEventHandler(@Nullable StartOrderContract.EventHandler eventHandler);

  @Nullable
  public StartOrderContract.EventHandler getEventHandler() {
    return mEventHandler;
  }

  @NonNull
  public static FragmentStartOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the parent and attach flag with the default component; any variables must then be
    // set on the returned binding.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentStartOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_start_order under root, attaching only when attachToRoot is true,
    // and returns the binding for the new tree.
    return ViewDataBinding.<FragmentStartOrderBinding>inflateInternal(inflater, R.layout.fragment_start_order, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStartOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers without a parent view; forwards with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentStartOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the inflated root detached, with no layout params from a
    // container.
    return ViewDataBinding.<FragmentStartOrderBinding>inflateInternal(inflater, R.layout.fragment_start_order, null, false, component);
  }

  public static FragmentStartOrderBinding bind(@NonNull View view) {
    // Wraps a tree already inflated from fragment_start_order, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStartOrderBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks the binding to build; the cast holds only when view is the root of
    // fragment_start_order.
    return (FragmentStartOrderBinding)bind(component, view, R.layout.fragment_start_order);
  }
}
