/*
 * Typed holder for the activity_offer_item layout: a ConstraintLayout, a RecyclerView, two
 * TextViews and a plain View, each final and non-null once built. The static inflate methods
 * create the layout, and bind wraps a view already inflated from it. Overloads without a component
 * argument use DataBindingUtil's default component and forward to the deprecated overloads that
 * take one.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;

public abstract class ActivityOfferItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout layoutOffer;

  @NonNull
  public final RecyclerView listMenuItems;

  @NonNull
  public final TextView rewardOfferSelectedName;

  @NonNull
  public final TextView rewardOfferTypeTitle;

  @NonNull
  public final View evretroToolbarTitleLayout;

  /**
   * Subclasses pass in views already looked up from the root, in this parameter order;
   * _localFieldCount is the number of observable fields tracked.
   */
  protected ActivityOfferItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout layoutOffer, RecyclerView listMenuItems, TextView rewardOfferSelectedName,
      TextView rewardOfferTypeTitle, View evretroToolbarTitleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutOffer = layoutOffer;
    this.listMenuItems = listMenuItems;
    this.rewardOfferSelectedName = rewardOfferSelectedName;
    this.rewardOfferTypeTitle = rewardOfferTypeTitle;
    this.evretroToolbarTitleLayout = evretroToolbarTitleLayout;
  }

  @NonNull
  public static ActivityOfferItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityOfferItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityOfferItemBinding)ViewDataBinding.<ActivityOfferItemBinding>inflateInternal(inflater, R.layout.activity_offer_item, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOfferItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityOfferItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root view has no parent layout
    // parameters until it is added to a container.
    return (ActivityOfferItemBinding)ViewDataBinding.<ActivityOfferItemBinding>inflateInternal(inflater, R.layout.activity_offer_item, null, false, component);
  }

  public static ActivityOfferItemBinding bind(@NonNull View view) {
    // Wraps a view that already exists; the view must come from activity_offer_item for the layout
    // id below to match.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOfferItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityOfferItemBinding)bind(component, view, R.layout.activity_offer_item);
  }
}
