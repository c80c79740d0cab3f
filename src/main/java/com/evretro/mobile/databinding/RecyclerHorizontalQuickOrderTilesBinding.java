/*
 * Holds typed references to the views of the quick-order tile layout, plus four bindable variables
 * that feed them: a click listener, a locale helper, a favorite meal and order data. Callers get
 * an instance either from an inflate overload, which creates the
 * recycler_horizontal_quick_order_tiles layout, or from bind on a view already built from it.
 * Values go in through the abstract setters, which a concrete subclass implements, and the getters
 * read the protected fields back. Each overload without a component argument delegates to its
 * deprecated twin, passing DataBindingUtil.getDefaultComponent().
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.network.model.OrderData;
import com.evretro.mobile.presentation.adapter.HomeQuickOrderAdapter;
import com.evretro.mobile.presentation.model.FavoriteMeal;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView;

public abstract class RecyclerHorizontalQuickOrderTilesBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardQuickOrder;

  @NonNull
  public final ImageView ivOrder;

  @NonNull
  public final ImageView ivTileType;

  @NonNull
  public final IntroBoldTextView tvAddToBag;

  @NonNull
  public final IntroBoldTextView tvItemsListMore;

  @NonNull
  public final IntroSemiBoldTextView tvLineItem1;

  @NonNull
  public final IntroSemiBoldTextView tvLineItem1Qty;

  @NonNull
  public final IntroSemiBoldTextView tvLineItem2;

  @NonNull
  public final IntroBoldTextView tvOrderType;

  @NonNull
  public final IntroBoldTextView tvQuantity;

  @NonNull
  public final IntroRegularTextView tvTileType;

  /**
   * The getters return these protected fields. Because the setters are abstract, whether and when
   * the fields change is decided by the implementing subclass.
   */
  @Bindable
  protected HomeQuickOrderAdapter.OnItemClickListener mOnItemClickListener;

  @Bindable
  protected LocaleUtil mLocaleUtil;

  @Bindable
  protected FavoriteMeal mFavMeal;

  @Bindable
  protected OrderData mOrderData;

  /**
   * Only the binding component, root view and local field count go to the superclass. Each view
   * reference is stored once in a final field, so it cannot be swapped after construction.
   */
  protected RecyclerHorizontalQuickOrderTilesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardQuickOrder, ImageView ivOrder, ImageView ivTileType,
      IntroBoldTextView tvAddToBag, IntroBoldTextView tvItemsListMore,
      IntroSemiBoldTextView tvLineItem1, IntroSemiBoldTextView tvLineItem1Qty,
      IntroSemiBoldTextView tvLineItem2, IntroBoldTextView tvOrderType, IntroBoldTextView tvQuantity,
      IntroRegularTextView tvTileType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardQuickOrder = cardQuickOrder;
    this.ivOrder = ivOrder;
    this.ivTileType = ivTileType;
    this.tvAddToBag = tvAddToBag;
    this.tvItemsListMore = tvItemsListMore;
    this.tvLineItem1 = tvLineItem1;
    this.tvLineItem1Qty = tvLineItem1Qty;
    this.tvLineItem2 = tvLineItem2;
    this.tvOrderType = tvOrderType;
    this.tvQuantity = tvQuantity;
    this.tvTileType = tvTileType;
  }

  public abstract void setOnItemClickListener(
      @Nullable HomeQuickOrderAdapter.OnItemClickListener onItemClickListener);

  public abstract void setLocaleUtil(@Nullable LocaleUtil localeUtil);

  public abstract void setFavMeal(@Nullable FavoriteMeal favMeal);

  public abstract void setOrderData(@Nullable OrderData orderData);

  @Nullable
  public HomeQuickOrderAdapter.OnItemClickListener getOnItemClickListener() {
    return mOnItemClickListener;
  }

  @Nullable
  public LocaleUtil getLocaleUtil() {
    return mLocaleUtil;
  }

  @Nullable
  public FavoriteMeal getFavMeal() {
    return mFavMeal;
  }

  @Nullable
  public OrderData getOrderData() {
    return mOrderData;
  }

  @NonNull
  public static RecyclerHorizontalQuickOrderTilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated tile is added to root. With false, root only supplies
    // layout parameters and the caller adds the view, as a recycler adapter normally does.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerHorizontalQuickOrderTilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecyclerHorizontalQuickOrderTilesBinding>inflateInternal(inflater, R.layout.recycler_horizontal_quick_order_tiles, root, attachToRoot, component);
  }

  @NonNull
  public static RecyclerHorizontalQuickOrderTilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerHorizontalQuickOrderTilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null root and false creates the view detached, with no parent layout parameters
    // applied to it.
    return ViewDataBinding.<RecyclerHorizontalQuickOrderTilesBinding>inflateInternal(inflater, R.layout.recycler_horizontal_quick_order_tiles, null, false, component);
  }

  public static RecyclerHorizontalQuickOrderTilesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerHorizontalQuickOrderTilesBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of the quick-order tile layout, because the cast assumes the
    // binding resolved for that layout id is of this type.
    return (RecyclerHorizontalQuickOrderTilesBinding)bind(component, view, R.layout.recycler_horizontal_quick_order_tiles);
  }
}
