/*
 * Abstract binding for the search_location_empty_favourites_state layout that holds final
 * references to six of its views. The protected constructor assigns these once. The static inflate
 * overloads create the view tree and the binding together, and bind wraps a view that has already
 * been inflated. Every overload without a component fills in DataBindingUtil's default component,
 * and every path passes the same layout id, which decides the concrete binding that is returned.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;

public abstract class SearchLocationEmptyFavouritesStateBinding extends ViewDataBinding {
  /**
   * Each view field is final and non-null, so callers can read it straight after inflate or bind
   * without checks.
   */
  @NonNull
  public final ConstraintLayout favEmptyLayout;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView ivFav;

  @NonNull
  public final Button logInBtn;

  @NonNull
  public final IntroRegularTextView tvFavouritesMessage;

  @NonNull
  public final IntroBoldTextView tvTitle;

  /**
   * The view arguments arrive in the order the concrete subclass reads them from its slot array;
   * _localFieldCount sizes the superclass's table of observed fields.
   */
  protected SearchLocationEmptyFavouritesStateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout favEmptyLayout, Guideline guideline, ImageView ivFav,
      Button logInBtn, IntroRegularTextView tvFavouritesMessage, IntroBoldTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.favEmptyLayout = favEmptyLayout;
    this.guideline = guideline;
    this.ivFav = ivFav;
    this.logInBtn = logInBtn;
    this.tvFavouritesMessage = tvFavouritesMessage;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static SearchLocationEmptyFavouritesStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component so that only one overload does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchLocationEmptyFavouritesStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root; otherwise root only supplies
    // layout parameters, and it may be null.
    return ViewDataBinding.<SearchLocationEmptyFavouritesStateBinding>inflateInternal(inflater, R.layout.search_location_empty_favourites_state, root, attachToRoot, component);
  }

  @NonNull
  public static SearchLocationEmptyFavouritesStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchLocationEmptyFavouritesStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the returned root has no layout parameters
    // from a container.
    return ViewDataBinding.<SearchLocationEmptyFavouritesStateBinding>inflateInternal(inflater, R.layout.search_location_empty_favourites_state, null, false, component);
  }

  public static SearchLocationEmptyFavouritesStateBinding bind(@NonNull View view) {
    // Wraps an already inflated view using the default component instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchLocationEmptyFavouritesStateBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from this layout id.
    return (SearchLocationEmptyFavouritesStateBinding)bind(component, view, R.layout.search_location_empty_favourites_state);
  }
}
