/*
 * Holds the views of one upsell row (image, name, price, add button and the row container) and
 * four bindable values: the sales item, a click listener, a row position and a location. Concrete
 * subclasses decide how these values reach the views through the abstract setters. The getters
 * return only what was last stored. inflate builds the recycler_upsell_row layout, and bind wraps
 * a view already inflated from it. Every overload without a component argument falls back to
 * DataBindingUtil.getDefaultComponent().
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.adapter.bag.UpsellBagViewAdapter;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;

public abstract class RecyclerUpsellRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnItemAdd;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final IntroBoldTextView menuItemName;

  @NonNull
  public final IntroBoldTextView menuItemPrice;

  @NonNull
  public final ConstraintLayout upsellView;

  /**
   * Null until setSalesItem stores an item.
   */
  @Bindable
  protected SalesItem mSalesItem;

  @Bindable
  protected UpsellBagViewAdapter.OnItemClickListener mOnItemClick;

  /**
   * Boxed, so it can be null when no position has been set.
   */
  @Bindable
  protected Integer mPosition;

  /**
   * Null until setLocation stores a location.
   */
  @Bindable
  protected EvretroLocation mLocation;

  /**
   * Views must arrive in the field order. The two IntroBoldTextView arguments for name and price
   * share a type, so swapping them would compile but show the price as the name.
   */
  protected RecyclerUpsellRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnItemAdd, ImageView ivMenu, IntroBoldTextView menuItemName,
      IntroBoldTextView menuItemPrice, ConstraintLayout upsellView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnItemAdd = btnItemAdd;
    this.ivMenu = ivMenu;
    this.menuItemName = menuItemName;
    this.menuItemPrice = menuItemPrice;
    this.upsellView = upsellView;
  }

  public abstract void setSalesItem(@Nullable SalesItem salesItem);

  @Nullable
  public SalesItem getSalesItem() {
    return mSalesItem;
  }

  /**
   * Left to the concrete binding, which decides whether a listener change needs any view update.
   */
  public abstract void setOnItemClick(@Nullable UpsellBagViewAdapter.OnItemClickListener onItemClick);

  @Nullable
  public UpsellBagViewAdapter.OnItemClickListener getOnItemClick() {
    return mOnItemClick;
  }

  public abstract void setPosition(@Nullable Integer position);

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  public abstract void setLocation(@Nullable EvretroLocation location);

  @Nullable
  public EvretroLocation getLocation() {
    return mLocation;
  }

  @NonNull
  public static RecyclerUpsellRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // The parent must be non-null. It supplies layout params, and the view joins it only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerUpsellRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecyclerUpsellRowBinding>inflateInternal(inflater, R.layout.recycler_upsell_row, root, attachToRoot, component);
  }

  @NonNull
  public static RecyclerUpsellRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row is returned unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerUpsellRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RecyclerUpsellRowBinding>inflateInternal(inflater, R.layout.recycler_upsell_row, null, false, component);
  }

  /**
   * The view must come from recycler_upsell_row, because the result is cast to this binding type.
   */
  public static RecyclerUpsellRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerUpsellRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (RecyclerUpsellRowBinding)bind(component, view, R.layout.recycler_upsell_row);
  }
}
