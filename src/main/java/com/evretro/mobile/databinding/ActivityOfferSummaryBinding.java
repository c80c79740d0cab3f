/*
 * Typed access to the views of the activity_offer_summary layout: an add-to-bag button, images,
 * text views, a card, spacer views and two nested row bindings. Callers get an instance from one
 * of the static inflate or bind methods. Each of these resolves a data-binding component, using
 * the default one from DataBindingUtil when none is passed, and hands the layout id to
 * ViewDataBinding. The base class builds the concrete binding and returns it cast to this type.
 * The view fields are final and are set once in the constructor, so they always point at the views
 * of one inflated tree.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;

public abstract class ActivityOfferSummaryBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonAddToBag;

  @NonNull
  public final ImageView cornerLeftImage;

  /**
   * Held as a binding rather than a plain view because it wraps an included layout. Its row views
   * are reached through this object, e.g. layoutOfferItem's own fields.
   */
  @NonNull
  public final RowOfferSummaryItemBinding layoutOfferItem;

  /**
   * Has the same binding type as layoutOfferItem, so the same row layout is included twice and
   * each copy keeps separate view references.
   */
  @NonNull
  public final RowOfferSummaryItemBinding layoutRewardItem;

  @NonNull
  public final CardView offerDetailLayout;

  @NonNull
  public final ImageView offerItemImageView;

  @NonNull
  public final ConstraintLayout offerItemLayout;

  @NonNull
  public final AppCompatTextView offerItemTextView;

  @NonNull
  public final IntroBoldTextView offerText;

  @NonNull
  public final TextView tvChooseItem;

  @NonNull
  public final TextView tvFreeItem;

  @NonNull
  public final View viewEmpty;

  @NonNull
  public final View evretroToolbarTitleLayout;

  /**
   * Only the concrete binding calls this, after it has located every view. The constructor just
   * stores the references it is given and does no lookup or null checking.
   */
  protected ActivityOfferSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonAddToBag, ImageView cornerLeftImage, RowOfferSummaryItemBinding layoutOfferItem,
      RowOfferSummaryItemBinding layoutRewardItem, CardView offerDetailLayout,
      ImageView offerItemImageView, ConstraintLayout offerItemLayout,
      AppCompatTextView offerItemTextView, IntroBoldTextView offerText, TextView tvChooseItem,
      TextView tvFreeItem, View viewEmpty, View evretroToolbarTitleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonAddToBag = buttonAddToBag;
    this.cornerLeftImage = cornerLeftImage;
    this.layoutOfferItem = layoutOfferItem;
    this.layoutRewardItem = layoutRewardItem;
    this.offerDetailLayout = offerDetailLayout;
    this.offerItemImageView = offerItemImageView;
    this.offerItemLayout = offerItemLayout;
    this.offerItemTextView = offerItemTextView;
    this.offerText = offerText;
    this.tvChooseItem = tvChooseItem;
    this.tvFreeItem = tvFreeItem;
    this.viewEmpty = viewEmpty;
    this.evretroToolbarTitleLayout = evretroToolbarTitleLayout;
  }

  @NonNull
  public static ActivityOfferSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, so code that does not supply a component gets the same
    // behaviour as the deprecated overload given DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOfferSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The parent is used for layout parameters. attachToRoot decides whether the inflated root is
    // added to that parent immediately.
    return ViewDataBinding.<ActivityOfferSummaryBinding>inflateInternal(inflater, R.layout.activity_offer_summary, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOfferSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOfferSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root has no parent and no parent-derived
    // layout params. The caller must add it to a hierarchy itself, for example through
    // setContentView.
    return ViewDataBinding.<ActivityOfferSummaryBinding>inflateInternal(inflater, R.layout.activity_offer_summary, null, false, component);
  }

  public static ActivityOfferSummaryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOfferSummaryBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that already exists instead of inflating a new one. The view must come from
    // activity_offer_summary for the cast to this type to hold.
    return (ActivityOfferSummaryBinding)bind(component, view, R.layout.activity_offer_summary);
  }
}
