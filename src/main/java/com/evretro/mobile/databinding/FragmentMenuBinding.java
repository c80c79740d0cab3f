/*
 * Holds the views of the menu layout, among them an offers card and collapsed row, a recycler, a
 * splash image and a bottom toolbar view, together with the binding of an included layout. The
 * included part arrives as its own IncludeBagSinglePreviewBinding object rather than as a plain
 * view, so its views are reached through that object's fields. Static factories inflate or bind
 * R.layout.fragment_menu and return this type. A subclass supplies all the fields through the
 * protected constructor.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.LocationBottomToolbarView;

public abstract class FragmentMenuBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardOffers;

  @NonNull
  public final LinearLayout flOffersCollapsed;

  /**
   * A nested binding rather than a view. Its views are fields of that object, not of this class.
   */
  @NonNull
  public final IncludeBagSinglePreviewBinding layoutSingleBag;

  @NonNull
  public final LocationBottomToolbarView menuLocationBottomToolbar;

  @NonNull
  public final RecyclerView menuRecycler;

  @NonNull
  public final ImageView menuSplashImage;

  @NonNull
  public final LinearLayout offerrewardtitlelayout;

  @NonNull
  public final LinearLayout peekViewContainer;

  @NonNull
  public final TextView rewardOfferSelectedName;

  /**
   * The subclass passes the resolved views and the nested binding. All nine are stored once in
   * final fields.
   */
  protected FragmentMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardOffers, LinearLayout flOffersCollapsed,
      IncludeBagSinglePreviewBinding layoutSingleBag,
      LocationBottomToolbarView menuLocationBottomToolbar, RecyclerView menuRecycler,
      ImageView menuSplashImage, LinearLayout offerrewardtitlelayout,
      LinearLayout peekViewContainer, TextView rewardOfferSelectedName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardOffers = cardOffers;
    this.flOffersCollapsed = flOffersCollapsed;
    this.layoutSingleBag = layoutSingleBag;
    this.menuLocationBottomToolbar = menuLocationBottomToolbar;
    this.menuRecycler = menuRecycler;
    this.menuSplashImage = menuSplashImage;
    this.offerrewardtitlelayout = offerrewardtitlelayout;
    this.peekViewContainer = peekViewContainer;
    this.rewardOfferSelectedName = rewardOfferSelectedName;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component and delegates.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates by layout id. When attachToRoot is true, the inflated view is added to root.
    return ViewDataBinding.<FragmentMenuBinding>inflateInternal(inflater, R.layout.fragment_menu, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the overload with no parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the new view tree detached for the caller to place.
    return ViewDataBinding.<FragmentMenuBinding>inflateInternal(inflater, R.layout.fragment_menu, null, false, component);
  }

  public static FragmentMenuBinding bind(@NonNull View view) {
    // Delegates with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view tree for fragment_menu and casts the result to this type.
    return (FragmentMenuBinding)bind(component, view, R.layout.fragment_menu);
  }
}
