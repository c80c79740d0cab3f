/*
 * Data binding class for the fragment_my_delivery_addresses layout, holding direct references to
 * the views of three address groups (home, work, other) and an outer container. Each group has an
 * image, an add label, an address label, a ConstraintLayout and a LinearLayout, an arrow button
 * and a remove button. The static inflate overloads create the view tree from the layout resource
 * through ViewDataBinding.inflateInternal. The bind overloads attach to an already inflated view.
 * Overloads without a component argument pass DataBindingUtil.getDefaultComponent() to the
 * deprecated variants.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView;

/**
 * Abstract, so callers obtain instances from the static inflate and bind factories below rather
 * than by construction.
 */
public abstract class FragmentMyDeliveryAddressesBinding extends ViewDataBinding {
  /**
   * Every view field is final and NonNull, assigned once in the constructor and fixed for the
   * binding's lifetime.
   */
  @NonNull
  public final ImageView HomeImage;

  @NonNull
  public final ImageView OthersImage;

  @NonNull
  public final ImageView WorkImage;

  @NonNull
  public final IntroRegularTextView addHome;

  @NonNull
  public final IntroSemiBoldTextView addHomeAddress;

  @NonNull
  public final ConstraintLayout addHomeAddressLayout;

  /**
   * A separate view from addHomeAddressLayout despite the shared prefix; each group keeps both
   * containers.
   */
  @NonNull
  public final LinearLayout addHomeAddressLayout1;

  @NonNull
  public final IntroRegularTextView addOther;

  @NonNull
  public final IntroSemiBoldTextView addOtherAddress;

  @NonNull
  public final ConstraintLayout addOtherAddressLayout;

  @NonNull
  public final LinearLayout addOtherAddressLayout1;

  @NonNull
  public final IntroRegularTextView addWork;

  @NonNull
  public final IntroSemiBoldTextView addWorkAddress;

  @NonNull
  public final ConstraintLayout addWorkAddressLayout;

  @NonNull
  public final LinearLayout addWorkAddressLayout1;

  /**
   * One arrow button per address group, in the same home, other, work order used by the remove
   * buttons.
   */
  @NonNull
  public final ImageButton arrowButtonHome;

  @NonNull
  public final ImageButton arrowButtonOther;

  @NonNull
  public final ImageButton arrowButtonWork;

  @NonNull
  public final Button removeButtonHome;

  @NonNull
  public final Button removeButtonOther;

  @NonNull
  public final Button removeButtonWork;

  @NonNull
  public final LinearLayout settingsMyDeliveryAddressesLayout;

  /**
   * Many adjacent parameters share a type (three ImageViews, three Buttons, and so on), so
   * swapping two arguments still compiles but binds the wrong view.
   */
  protected FragmentMyDeliveryAddressesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView HomeImage, ImageView OthersImage, ImageView WorkImage,
      IntroRegularTextView addHome, IntroSemiBoldTextView addHomeAddress,
      ConstraintLayout addHomeAddressLayout, LinearLayout addHomeAddressLayout1,
      IntroRegularTextView addOther, IntroSemiBoldTextView addOtherAddress,
      ConstraintLayout addOtherAddressLayout, LinearLayout addOtherAddressLayout1,
      IntroRegularTextView addWork, IntroSemiBoldTextView addWorkAddress,
      ConstraintLayout addWorkAddressLayout, LinearLayout addWorkAddressLayout1,
      ImageButton arrowButtonHome, ImageButton arrowButtonOther, ImageButton arrowButtonWork,
      Button removeButtonHome, Button removeButtonOther, Button removeButtonWork,
      LinearLayout settingsMyDeliveryAddressesLayout) {
    // _localFieldCount goes to the base class along with the root view and component.
    super(_bindingComponent, _root, _localFieldCount);
    this.HomeImage = HomeImage;
    this.OthersImage = OthersImage;
    this.WorkImage = WorkImage;
    this.addHome = addHome;
    this.addHomeAddress = addHomeAddress;
    this.addHomeAddressLayout = addHomeAddressLayout;
    this.addHomeAddressLayout1 = addHomeAddressLayout1;
    this.addOther = addOther;
    this.addOtherAddress = addOtherAddress;
    this.addOtherAddressLayout = addOtherAddressLayout;
    this.addOtherAddressLayout1 = addOtherAddressLayout1;
    this.addWork = addWork;
    this.addWorkAddress = addWorkAddress;
    this.addWorkAddressLayout = addWorkAddressLayout;
    this.addWorkAddressLayout1 = addWorkAddressLayout1;
    this.arrowButtonHome = arrowButtonHome;
    this.arrowButtonOther = arrowButtonOther;
    this.arrowButtonWork = arrowButtonWork;
    this.removeButtonHome = removeButtonHome;
    this.removeButtonOther = removeButtonOther;
    this.removeButtonWork = removeButtonWork;
    this.settingsMyDeliveryAddressesLayout = settingsMyDeliveryAddressesLayout;
  }

  /**
   * Under LayoutInflater rules, when attachToRoot is true and root is non-null, the inflated view
   * is added to root.
   */
  @NonNull
  public static FragmentMyDeliveryAddressesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMyDeliveryAddressesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument makes inflateInternal's result this binding type, tied to the
    // fragment_my_delivery_addresses layout id.
    return ViewDataBinding.<FragmentMyDeliveryAddressesBinding>inflateInternal(inflater, R.layout.fragment_my_delivery_addresses, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMyDeliveryAddressesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMyDeliveryAddressesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the view is returned unattached and the layout's
    // root layout params are not resolved against any parent.
    return ViewDataBinding.<FragmentMyDeliveryAddressesBinding>inflateInternal(inflater, R.layout.fragment_my_delivery_addresses, null, false, component);
  }

  /**
   * The view must come from fragment_my_delivery_addresses, because the layout id passed below
   * selects how it is bound.
   */
  public static FragmentMyDeliveryAddressesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMyDeliveryAddressesBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is needed because the base bind method returns a general ViewDataBinding.
    return (FragmentMyDeliveryAddressesBinding)bind(component, view, R.layout.fragment_my_delivery_addresses);
  }
}
