/*
 * Gives typed access to the menu screen layout: a scrolling container with a recycler for menu
 * entries, a campaign header card, a collapsed offers strip, an offer/reward title area, a peek
 * container, a splash image and a bottom location toolbar. Two fields are themselves bindings for
 * nested layouts, so their own views are reached through them rather than directly. Static inflate
 * overloads build the tree from R.layout.layout_menu and bind wraps an existing one. As with the
 * other layouts, the overloads without a component add the default one from DataBindingUtil and
 * end in ViewDataBinding.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.CampaignView;
import com.evretro.mobile.presentation.widget.LocationBottomToolbarView;

/**
 * Abstract: the fields are filled by whatever concrete subclass the base class creates for this
 * layout id.
 */
public abstract class LayoutMenuBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout campaignHeader;

  @NonNull
  public final CardView cardCampaignView;

  @NonNull
  public final LinearLayout flOffersCollapsed;

  /**
   * Uses the CampaignView widget, so any behaviour beyond a plain image comes from that class.
   */
  @NonNull
  public final CampaignView ivCampaign;

  /**
   * A nested binding, not a view; the single-bag preview views are reached through its own fields.
   */
  @NonNull
  public final IncludeBagSinglePreviewBinding layoutSingleBag;

  @NonNull
  public final ConstraintLayout llMenu;

  @NonNull
  public final FrameLayout mainLayout;

  /**
   * The location toolbar is a LocationBottomToolbarView, so its content is managed by that widget
   * rather than through this binding.
   */
  @NonNull
  public final LocationBottomToolbarView menuLocationBottomToolbar;

  @NonNull
  public final RecyclerView menuRecycler;

  @NonNull
  public final ImageView menuSplashImage;

  /**
   * Another nested binding, for the offers-applied layout; its root and children are reached
   * through this object.
   */
  @NonNull
  public final RecyclerMenuCategoryOffersAppliedBinding offerApplied;

  @NonNull
  public final LinearLayout offerrewardtitlelayout;

  @NonNull
  public final LinearLayout peekViewContainer;

  @NonNull
  public final TextView rewardOfferSelectedName;

  @NonNull
  public final TextView rewardOfferTypeTitle;

  @NonNull
  public final NestedScrollView scrollContainer;

  /**
   * Takes all sixteen views and nested bindings in one call; the argument order must match the
   * field order used by the concrete subclass, or views would be stored under the wrong names.
   */
  protected LayoutMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout campaignHeader, CardView cardCampaignView, LinearLayout flOffersCollapsed,
      CampaignView ivCampaign, IncludeBagSinglePreviewBinding layoutSingleBag,
      ConstraintLayout llMenu, FrameLayout mainLayout,
      LocationBottomToolbarView menuLocationBottomToolbar, RecyclerView menuRecycler,
      ImageView menuSplashImage, RecyclerMenuCategoryOffersAppliedBinding offerApplied,
      LinearLayout offerrewardtitlelayout, LinearLayout peekViewContainer,
      TextView rewardOfferSelectedName, TextView rewardOfferTypeTitle,
      NestedScrollView scrollContainer) {
    // Must run before any field is assigned, since the base class sets up the root view and the
    // binding component.
    super(_bindingComponent, _root, _localFieldCount);
    this.campaignHeader = campaignHeader;
    this.cardCampaignView = cardCampaignView;
    this.flOffersCollapsed = flOffersCollapsed;
    this.ivCampaign = ivCampaign;
    this.layoutSingleBag = layoutSingleBag;
    this.llMenu = llMenu;
    this.mainLayout = mainLayout;
    this.menuLocationBottomToolbar = menuLocationBottomToolbar;
    this.menuRecycler = menuRecycler;
    this.menuSplashImage = menuSplashImage;
    this.offerApplied = offerApplied;
    this.offerrewardtitlelayout = offerrewardtitlelayout;
    this.peekViewContainer = peekViewContainer;
    this.rewardOfferSelectedName = rewardOfferSelectedName;
    this.rewardOfferTypeTitle = rewardOfferTypeTitle;
    this.scrollContainer = scrollContainer;
  }

  @NonNull
  public static LayoutMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component from DataBindingUtil and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The whole menu tree, including the nested layouts, is created in this one inflation and
    // wired by the base class.
    return ViewDataBinding.<LayoutMenuBinding>inflateInternal(inflater, R.layout.layout_menu, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, leaving the caller to place the root view.
    return ViewDataBinding.<LayoutMenuBinding>inflateInternal(inflater, R.layout.layout_menu, null, false, component);
  }

  @NonNull
  public static LayoutMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the base bind match the view to the menu layout; the result is cast to
    // this type.
    return (LayoutMenuBinding)bind(component, view, R.layout.layout_menu);
  }
}
