/*
 * Exposes typed, non-null references to the eight views of the applied-offer row layout, with no
 * bindable variables. Callers get an instance by inflating the layout, with or without a parent,
 * or by binding a view already inflated from it. Each overload that lacks a component adds the
 * default one and calls the explicit-component form, which hands the layout resource to
 * ViewDataBinding. The subclass that ViewDataBinding builds passes the mapped views to the
 * constructor, which stores each one exactly once.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView;

public abstract class RecyclerMenuCategoryOffersAppliedBinding extends ViewDataBinding {
  /**
   * Outer card of the row; like every field here it is final and set only in the constructor, so a
   * reference taken from it stays valid for the life of the binding.
   */
  @NonNull
  public final CardView menuOfferItem;

  @NonNull
  public final IntroBoldTextView menuOfferItemDescTextView;

  @NonNull
  public final ImageView menuOfferItemGiftIconImageView;

  @NonNull
  public final ConstraintLayout menuOfferItemInfoLayout;

  @NonNull
  public final IntroBoldTextView menuOfferItemOfferTitleTextView;

  @NonNull
  public final ImageView menuOfferItemRemoveOfferButton;

  @NonNull
  public final IntroSemiBoldTextView menuOfferItemSubtitleTextView;

  @NonNull
  public final ConstraintLayout offerBanner;

  /**
   * Views are matched to fields purely by argument position; pairs of the same type, such as the
   * two ConstraintLayouts, the two ImageViews and the two IntroBoldTextViews, would compile even
   * if swapped, so the order must follow the field list.
   */
  protected RecyclerMenuCategoryOffersAppliedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView menuOfferItem, IntroBoldTextView menuOfferItemDescTextView,
      ImageView menuOfferItemGiftIconImageView, ConstraintLayout menuOfferItemInfoLayout,
      IntroBoldTextView menuOfferItemOfferTitleTextView, ImageView menuOfferItemRemoveOfferButton,
      IntroSemiBoldTextView menuOfferItemSubtitleTextView, ConstraintLayout offerBanner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuOfferItem = menuOfferItem;
    this.menuOfferItemDescTextView = menuOfferItemDescTextView;
    this.menuOfferItemGiftIconImageView = menuOfferItemGiftIconImageView;
    this.menuOfferItemInfoLayout = menuOfferItemInfoLayout;
    this.menuOfferItemOfferTitleTextView = menuOfferItemOfferTitleTextView;
    this.menuOfferItemRemoveOfferButton = menuOfferItemRemoveOfferButton;
    this.menuOfferItemSubtitleTextView = menuOfferItemSubtitleTextView;
    this.offerBanner = offerBanner;
  }

  /**
   * With attachToRoot false, root only provides layout parameters and the caller adds the row to
   * its parent later.
   */
  @NonNull
  public static RecyclerMenuCategoryOffersAppliedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component argument reaches the binding so that any custom binding adapters come from it;
   * passing null is allowed by the annotation.
   */
  @Deprecated
  @NonNull
  public static RecyclerMenuCategoryOffersAppliedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecyclerMenuCategoryOffersAppliedBinding>inflateInternal(inflater, R.layout.recycler_menu_category_offers_applied, root, attachToRoot, component);
  }

  /**
   * No parent is supplied, so the row is inflated detached and without container layout
   * parameters.
   */
  @NonNull
  public static RecyclerMenuCategoryOffersAppliedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecyclerMenuCategoryOffersAppliedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RecyclerMenuCategoryOffersAppliedBinding>inflateInternal(inflater, R.layout.recycler_menu_category_offers_applied, null, false, component);
  }

  /**
   * The view must come from this layout; the default component keeps adapter lookup consistent
   * with the inflate overloads.
   */
  public static RecyclerMenuCategoryOffersAppliedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerMenuCategoryOffersAppliedBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind finds or creates the binding for this layout id; the cast narrows its
    // result to this row's type.
    return (RecyclerMenuCategoryOffersAppliedBinding)bind(component, view, R.layout.recycler_menu_category_offers_applied);
  }
}
