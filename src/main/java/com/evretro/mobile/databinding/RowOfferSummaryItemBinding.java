/*
 * Holds the views of one offer summary row: the name, calories, image, edit and swap labels, and
 * the content containers. It has no bindable values, so callers fill the views directly through
 * the public fields. inflate builds the row_offer_summary_item layout, and bind wraps a view
 * already inflated from it. The overloads without a component argument use
 * DataBindingUtil.getDefaultComponent().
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;

public abstract class RowOfferSummaryItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout layoutItemContent;

  @NonNull
  public final ConstraintLayout layoutItemSubContent;

  /**
   * Public and fixed after construction, so callers can add child views to this container
   * directly.
   */
  @NonNull
  public final LinearLayout llLayoutCustomItem;

  @NonNull
  public final TextView offerItemNameTv;

  @NonNull
  public final TextView offersItemCaloriesTv;

  @NonNull
  public final ImageView offersItemImage;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvSwap;

  @NonNull
  public final TextView tvSwapEdit;

  /**
   * Views arrive in field order. Six of the arguments are plain TextViews or ConstraintLayouts, so
   * a swapped pair would compile and then fill the wrong view.
   */
  protected RowOfferSummaryItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout layoutItemContent, ConstraintLayout layoutItemSubContent,
      LinearLayout llLayoutCustomItem, TextView offerItemNameTv, TextView offersItemCaloriesTv,
      ImageView offersItemImage, TextView tvEdit, TextView tvSwap, TextView tvSwapEdit) {
    // _localFieldCount is handed to ViewDataBinding unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutItemContent = layoutItemContent;
    this.layoutItemSubContent = layoutItemSubContent;
    this.llLayoutCustomItem = llLayoutCustomItem;
    this.offerItemNameTv = offerItemNameTv;
    this.offersItemCaloriesTv = offersItemCaloriesTv;
    this.offersItemImage = offersItemImage;
    this.tvEdit = tvEdit;
    this.tvSwap = tvSwap;
    this.tvSwapEdit = tvSwapEdit;
  }

  @NonNull
  public static RowOfferSummaryItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // The parent must be non-null. It supplies layout params, and the view is added to it only
    // when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowOfferSummaryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowOfferSummaryItemBinding>inflateInternal(inflater, R.layout.row_offer_summary_item, root, attachToRoot, component);
  }

  @NonNull
  public static RowOfferSummaryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row comes back unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowOfferSummaryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowOfferSummaryItemBinding>inflateInternal(inflater, R.layout.row_offer_summary_item, null, false, component);
  }

  /**
   * The view must come from row_offer_summary_item, because the result is cast to this binding
   * type.
   */
  public static RowOfferSummaryItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowOfferSummaryItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (RowOfferSummaryItemBinding)bind(component, view, R.layout.row_offer_summary_item);
  }
}
