/*
 * Holds the views of the recent-and-favourite tile layout and two bindable values, an item click
 * listener and a LocaleUtil, for a concrete subclass to apply. The static inflate overloads build
 * the layout through ViewDataBinding.inflateInternal, and the bind overloads attach to a view
 * already inflated from it. The shorter overloads simply pass
 * DataBindingUtil.getDefaultComponent(). The protected constructor receives every view already
 * resolved, so the fields are set once and never change. Values reach the layout only through the
 * abstract setters, and the getters return whatever was last stored in the protected fields.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.presentation.adapter.HomeQuickOrderAdapter;
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView;

public abstract class RecyclerRecentFavouriteTileBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout cardRecentFav;

  @NonNull
  public final CardView favouriteCardView;

  @NonNull
  public final IntroSemiBoldTextView favouriteHome;

  @NonNull
  public final ImageView favouriteIcon;

  @NonNull
  public final ConstraintLayout favouriteLayout;

  @NonNull
  public final CardView recentCardView;

  @NonNull
  public final IntroSemiBoldTextView recentHome;

  @NonNull
  public final ImageView recentIcon;

  @NonNull
  public final ConstraintLayout recentLayout;

  /**
   * Read back by getOnItemClickListener; stays null until a value is stored.
   */
  @Bindable
  protected HomeQuickOrderAdapter.OnItemClickListener mOnItemClickListener;

  /**
   * Read back by getLocaleUtil; stays null until a value is stored.
   */
  @Bindable
  protected LocaleUtil mLocaleUtil;

  /**
   * Views arrive in the same order as the fields. Swapping two arguments of the same type, such as
   * the two cards or the two icons, would still compile but would bind the wrong view.
   */
  protected RecyclerRecentFavouriteTileBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout cardRecentFav, CardView favouriteCardView,
      IntroSemiBoldTextView favouriteHome, ImageView favouriteIcon, ConstraintLayout favouriteLayout,
      CardView recentCardView, IntroSemiBoldTextView recentHome, ImageView recentIcon,
      ConstraintLayout recentLayout) {
    // _localFieldCount is handed to ViewDataBinding unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardRecentFav = cardRecentFav;
    this.favouriteCardView = favouriteCardView;
    this.favouriteHome = favouriteHome;
    this.favouriteIcon = favouriteIcon;
    this.favouriteLayout = favouriteLayout;
    this.recentCardView = recentCardView;
    this.recentHome = recentHome;
    this.recentIcon = recentIcon;
    this.recentLayout = recentLayout;
  }

  /**
   * Left to the concrete binding, which decides how the listener reaches the views.
   */
  public abstract void setOnItemClickListener(@Nullable HomeQuickOrderAdapter.OnItemClickListener onItemClickListener);

  @Nullable
  public HomeQuickOrderAdapter.OnItemClickListener getOnItemClickListener() {
    return mOnItemClickListener;
  }

  public abstract void setLocaleUtil(@Nullable LocaleUtil localeUtil);

  @Nullable
  public LocaleUtil getLocaleUtil() {
    return mLocaleUtil;
  }

  @NonNull
  public static RecyclerRecentFavouriteTileBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // The parent must be non-null. LayoutInflater uses it for layout params and adds the view to
    // it only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerRecentFavouriteTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecyclerRecentFavouriteTileBinding>inflateInternal(inflater, R.layout.recycler_recent_favourite_tile, root, attachToRoot, component);
  }

  @NonNull
  public static RecyclerRecentFavouriteTileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is not attached and gets no layout params from a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerRecentFavouriteTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RecyclerRecentFavouriteTileBinding>inflateInternal(inflater, R.layout.recycler_recent_favourite_tile, null, false, component);
  }

  public static RecyclerRecentFavouriteTileBinding bind(@NonNull View view) {
    // The view must come from the recycler_recent_favourite_tile layout, because the result is
    // cast to this binding type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerRecentFavouriteTileBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (RecyclerRecentFavouriteTileBinding)bind(component, view, R.layout.recycler_recent_favourite_tile);
  }
}
