/*
 * Gives typed access to the views of the submitted-order tile layout and carries one bindable
 * variable, the click listener. The constructor fixes the five view fields once.
 * setOnItemClickListener is left to the concrete subclass, and the getter returns whatever
 * mOnItemClickListener holds. All inflate and bind overloads end in ViewDataBinding with the same
 * layout resource, using the default binding component unless the caller supplies one.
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
import com.evretro.mobile.presentation.adapter.HomeQuickOrderAdapter;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView;

public abstract class RecyclerOrderSubmittedTilesBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardOrderSummary;

  @NonNull
  public final ImageView ivOrder;

  @NonNull
  public final IntroSemiBoldTextView tvOrderModeText;

  @NonNull
  public final IntroBoldTextView tvOrderTitle;

  @NonNull
  public final IntroBoldTextView tvViewOrder;

  @Bindable
  protected HomeQuickOrderAdapter.OnItemClickListener mOnItemClickListener;

  protected RecyclerOrderSubmittedTilesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardOrderSummary, ImageView ivOrder,
      IntroSemiBoldTextView tvOrderModeText, IntroBoldTextView tvOrderTitle,
      IntroBoldTextView tvViewOrder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardOrderSummary = cardOrderSummary;
    this.ivOrder = ivOrder;
    this.tvOrderModeText = tvOrderModeText;
    this.tvOrderTitle = tvOrderTitle;
    this.tvViewOrder = tvViewOrder;
  }

  /**
   * Callers go through this method instead of writing the field, so the concrete binding decides
   * how the new listener is stored and applied.
   */
  public abstract void setOnItemClickListener(
      @Nullable HomeQuickOrderAdapter.OnItemClickListener onItemClickListener);

  /**
   * Returns null until a listener has been set, so callers must check before invoking it.
   */
  @Nullable
  public HomeQuickOrderAdapter.OnItemClickListener getOnItemClickListener() {
    return mOnItemClickListener;
  }

  /**
   * With attachToRoot false, root only shapes the layout parameters and the caller attaches the
   * tile later.
   */
  @NonNull
  public static RecyclerOrderSubmittedTilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecyclerOrderSubmittedTilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout resource fixed here must match the concrete binding type, or inflateInternal
    // cannot produce this class.
    return ViewDataBinding.<RecyclerOrderSubmittedTilesBinding>inflateInternal(inflater, R.layout.recycler_order_submitted_tiles, root, attachToRoot, component);
  }

  @NonNull
  public static RecyclerOrderSubmittedTilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecyclerOrderSubmittedTilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RecyclerOrderSubmittedTilesBinding>inflateInternal(inflater, R.layout.recycler_order_submitted_tiles, null, false, component);
  }

  /**
   * The view must be the root of this layout; ViewDataBinding.bind returns the binding for it
   * under this layout id.
   */
  public static RecyclerOrderSubmittedTilesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerOrderSubmittedTilesBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (RecyclerOrderSubmittedTilesBinding)bind(component, view, R.layout.recycler_order_submitted_tiles);
  }
}
