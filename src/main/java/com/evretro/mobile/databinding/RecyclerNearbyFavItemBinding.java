/*
 * Binding class of the recycler_nearby_fav_item layout: its view fields, its bindable variables
 * and the static inflate and bind entry points that go through DataBindingUtil.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.fragment.NearbyFavItemRecyclerViewAdapter;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView;

/**
 * Declares the typed view fields and the six bindable variables of the nearby-location row. Each
 * setter is left to a concrete subclass. Views arrive positionally through the constructor and are
 * fixed once assigned. The variables start out null, and the getters just read them back. The
 * static inflate overloads all end in inflateInternal with the row's layout id, using
 * DataBindingUtil's default component unless one is given. The bind overloads wrap a view that was
 * already inflated from that layout.
 */
public abstract class RecyclerNearbyFavItemBinding extends ViewDataBinding {
  /**
   * The view fields are final and marked non-null, so a subclass must supply every view when it
   * calls the constructor.
   */
  @NonNull
  public final ConstraintLayout item;

  @NonNull
  public final ToggleButton ivFav;

  @NonNull
  public final LinearLayout llLocationTimings;

  @NonNull
  public final IntroRegularTextView tvLocationAddress;

  @NonNull
  public final IntroRegularTextView tvLocationDistance;

  @NonNull
  public final IntroBoldTextView tvLocationName;

  @NonNull
  public final IntroSemiBoldTextView tvLocationOpenTime;

  @NonNull
  public final IntroRegularTextView tvLocationOpenTimeAllDays;

  /**
   * These fields are protected so a subclass can write them, and each getter below returns its
   * field unchanged: null until something assigns it.
   */
  @Bindable
  protected Boolean mIsFav;

  @Bindable
  protected EvretroLocation mEvretroLocation;

  @Bindable
  protected Integer mPosition;

  @Bindable
  protected String mDistance;

  @Bindable
  protected NearbyFavItemRecyclerViewAdapter.OnItemClickListener mOnItemClickListener;

  @Bindable
  protected User mCurrentUser;

  /**
   * Views are matched purely by position, so a caller must pass them in this parameter order. The
   * count tells the base class how many observable fields it tracks.
   */
  protected RecyclerNearbyFavItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout item,
      ToggleButton ivFav,
      LinearLayout llLocationTimings,
      IntroRegularTextView tvLocationAddress,
      IntroRegularTextView tvLocationDistance,
      IntroBoldTextView tvLocationName,
      IntroSemiBoldTextView tvLocationOpenTime,
      IntroRegularTextView tvLocationOpenTimeAllDays) {
    // The base class is built before the view fields are assigned, so nothing in its constructor
    // can see them yet.
    super(_bindingComponent, _root, _localFieldCount);
    this.item = item;
    this.ivFav = ivFav;
    this.llLocationTimings = llLocationTimings;
    this.tvLocationAddress = tvLocationAddress;
    this.tvLocationDistance = tvLocationDistance;
    this.tvLocationName = tvLocationName;
    this.tvLocationOpenTime = tvLocationOpenTime;
    this.tvLocationOpenTimeAllDays = tvLocationOpenTimeAllDays;
  }

  /**
   * This class gives the setters no bodies; only a concrete subclass decides what storing a value
   * does.
   */
  public abstract void setIsFav(@Nullable Boolean isFav);

  @Nullable
  public Boolean getIsFav() {
    return mIsFav;
  }

  public abstract void setEvretroLocation(@Nullable EvretroLocation evretroLocation);

  @Nullable
  public EvretroLocation getEvretroLocation() {
    return mEvretroLocation;
  }

  /**
   * The position is a boxed Integer, so the getter below can return null when no value has been
   * set.
   */
  public abstract void setPosition(@Nullable Integer position);

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  public abstract void setDistance(@Nullable String distance);

  @Nullable
  public String getDistance() {
    return mDistance;
  }

  /**
   * The listener type is nested in NearbyFavItemRecyclerViewAdapter, which ties this row to that
   * adapter's callback interface.
   */
  public abstract void setOnItemClickListener(@Nullable NearbyFavItemRecyclerViewAdapter.OnItemClickListener onItemClickListener);

  @Nullable
  public NearbyFavItemRecyclerViewAdapter.OnItemClickListener getOnItemClickListener() {
    return mOnItemClickListener;
  }

  public abstract void setCurrentUser(@Nullable User currentUser);

  @Nullable
  public User getCurrentUser() {
    return mCurrentUser;
  }

  /**
   * The non-deprecated overloads pass the default component to their deprecated twins, which do
   * the actual work.
   */
  @NonNull
  public static RecyclerNearbyFavItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecyclerNearbyFavItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Following LayoutInflater rules, the row is added to root only when attachToRoot is true;
    // otherwise root only supplies layout parameters.
    return ViewDataBinding.<RecyclerNearbyFavItemBinding>inflateInternal(inflater, R.layout.recycler_nearby_fav_item, root, attachToRoot, component);
  }

  @NonNull
  public static RecyclerNearbyFavItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, this path gives a detached row whose root carries no parent-derived layout
    // parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecyclerNearbyFavItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false means the row is inflated detached, and the caller must add it to a
    // parent itself.
    return ViewDataBinding.<RecyclerNearbyFavItemBinding>inflateInternal(inflater, R.layout.recycler_nearby_fav_item, null, false, component);
  }

  /**
   * Meant for a view inflated from recycler_nearby_fav_item, since the lookup is keyed by that
   * layout id.
   */
  public static RecyclerNearbyFavItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerNearbyFavItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind call returns a general binding, and this cast narrows it to the row type.
    return (RecyclerNearbyFavItemBinding)bind(component, view, R.layout.recycler_nearby_fav_item);
  }
}
