/*
 * Declares typed fields for every view in the delivery flow layout: address and estimate
 * containers, an apartment or suite EditText, a search row, a saved-address RecyclerView, a
 * progress bar, and many text and image views. Three ConstraintLayout Group fields each stand for
 * a set of views whose visibility moves together, so the empty state, estimated time and progress
 * display can be toggled as units. The protected constructor assigns all 28 fields once after the
 * base constructor runs. The static inflate and bind factories tie instances to
 * R.layout.fragment_delivery_choose_flow, with the component-less overloads supplying
 * DataBindingUtil.getDefaultComponent().
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;
import com.evretro.mobile.presentation.widget.OpenSansRegularTextView;

public abstract class FragmentDeliveryChooseFlowBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayoutAddressContainer;

  @NonNull
  public final ConstraintLayout constraintLayoutEstimateContainer;

  @NonNull
  public final Button deliveryAvailableStartDeliveryButton;

  @NonNull
  public final EditText editTextAptSuite;

  /**
   * A Group sets the visibility of every view it references, so changing it shows or hides the
   * whole empty-state set at once. Setting one of those views directly can be overridden by the
   * Group.
   */
  @NonNull
  public final Group groupEmptyState;

  /**
   * Like groupEmptyState, this toggles its referenced views together.
   */
  @NonNull
  public final Group groupEstimatedTime;

  /**
   * Controls the progress views as one unit through its referenced ids.
   */
  @NonNull
  public final Group groupProgressBar;

  @NonNull
  public final ImageView imageViewCancel;

  @NonNull
  public final ImageView imageViewLocation;

  @NonNull
  public final ImageView imageViewLocationPin;

  @NonNull
  public final ImageView imageViewSaveAddress;

  @NonNull
  public final ImageView imageViewSearch;

  @NonNull
  public final ImageView imageViewTime;

  /**
   * Uses IntroRegularTextView rather than the plain TextView used by the neighbouring text fields.
   */
  @NonNull
  public final IntroRegularTextView introRegularTextViewMenuPrices;

  @NonNull
  public final OpenSansRegularTextView openSansRegularTextViewDescription;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout relativeLayoutSearch;

  /**
   * Items appear in this RecyclerView only once an adapter is set on it.
   */
  @NonNull
  public final RecyclerView savedAddressRecyclerView;

  @NonNull
  public final TextView textViewAptSuitLongLengthError;

  @NonNull
  public final TextView textViewDeliveryAddress;

  @NonNull
  public final TextView textViewDeliveryAddressValue;

  @NonNull
  public final TextView textViewEmptyStateTitle;

  @NonNull
  public final TextView textViewErrorTitle;

  @NonNull
  public final TextView textViewEstimatedDeliveryTime;

  @NonNull
  public final TextView textViewEstimatedDeliveryTimeValue;

  @NonNull
  public final TextView textViewProgressDescription;

  @NonNull
  public final TextView textViewProgressTitle;

  @NonNull
  public final TextView textViewSearch;

  /**
   * Parameters run in alphabetical order of field name, and a subclass must pass the 28 views in
   * exactly that order. Same-typed neighbours, such as the ten trailing TextViews, would still
   * compile if swapped but would land in the wrong fields.
   */
  protected FragmentDeliveryChooseFlowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout constraintLayoutAddressContainer,
      ConstraintLayout constraintLayoutEstimateContainer, Button deliveryAvailableStartDeliveryButton,
      EditText editTextAptSuite, Group groupEmptyState, Group groupEstimatedTime,
      Group groupProgressBar, ImageView imageViewCancel, ImageView imageViewLocation,
      ImageView imageViewLocationPin, ImageView imageViewSaveAddress, ImageView imageViewSearch,
      ImageView imageViewTime, IntroRegularTextView introRegularTextViewMenuPrices,
      OpenSansRegularTextView openSansRegularTextViewDescription, ProgressBar progressBar,
      RelativeLayout relativeLayoutSearch, RecyclerView savedAddressRecyclerView,
      TextView textViewAptSuitLongLengthError, TextView textViewDeliveryAddress,
      TextView textViewDeliveryAddressValue, TextView textViewEmptyStateTitle,
      TextView textViewErrorTitle, TextView textViewEstimatedDeliveryTime,
      TextView textViewEstimatedDeliveryTimeValue, TextView textViewProgressDescription,
      TextView textViewProgressTitle, TextView textViewSearch) {
    // The base constructor runs first; each final field below is then assigned exactly once.
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayoutAddressContainer = constraintLayoutAddressContainer;
    this.constraintLayoutEstimateContainer = constraintLayoutEstimateContainer;
    this.deliveryAvailableStartDeliveryButton = deliveryAvailableStartDeliveryButton;
    this.editTextAptSuite = editTextAptSuite;
    this.groupEmptyState = groupEmptyState;
    this.groupEstimatedTime = groupEstimatedTime;
    this.groupProgressBar = groupProgressBar;
    this.imageViewCancel = imageViewCancel;
    this.imageViewLocation = imageViewLocation;
    this.imageViewLocationPin = imageViewLocationPin;
    this.imageViewSaveAddress = imageViewSaveAddress;
    this.imageViewSearch = imageViewSearch;
    this.imageViewTime = imageViewTime;
    this.introRegularTextViewMenuPrices = introRegularTextViewMenuPrices;
    this.openSansRegularTextViewDescription = openSansRegularTextViewDescription;
    this.progressBar = progressBar;
    this.relativeLayoutSearch = relativeLayoutSearch;
    this.savedAddressRecyclerView = savedAddressRecyclerView;
    this.textViewAptSuitLongLengthError = textViewAptSuitLongLengthError;
    this.textViewDeliveryAddress = textViewDeliveryAddress;
    this.textViewDeliveryAddressValue = textViewDeliveryAddressValue;
    this.textViewEmptyStateTitle = textViewEmptyStateTitle;
    this.textViewErrorTitle = textViewErrorTitle;
    this.textViewEstimatedDeliveryTime = textViewEstimatedDeliveryTime;
    this.textViewEstimatedDeliveryTimeValue = textViewEstimatedDeliveryTimeValue;
    this.textViewProgressDescription = textViewProgressDescription;
    this.textViewProgressTitle = textViewProgressTitle;
    this.textViewSearch = textViewSearch;
  }

  @NonNull
  public static FragmentDeliveryChooseFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDeliveryChooseFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true, the new view is added to root. If false, the view stays detached,
    // while root, if given, still supplies layout parameters.
    return ViewDataBinding.<FragmentDeliveryChooseFlowBinding>inflateInternal(inflater, R.layout.fragment_delivery_choose_flow, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeliveryChooseFlowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDeliveryChooseFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without any parent, leaving layout parameters to whoever attaches the view.
    return ViewDataBinding.<FragmentDeliveryChooseFlowBinding>inflateInternal(inflater, R.layout.fragment_delivery_choose_flow, null, false, component);
  }

  public static FragmentDeliveryChooseFlowBinding bind(@NonNull View view) {
    // Forwards with the default component so callers need not pass one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDeliveryChooseFlowBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of fragment_delivery_choose_flow, because the result is cast to this
    // type.
    return (FragmentDeliveryChooseFlowBinding)bind(component, view, R.layout.fragment_delivery_choose_flow);
  }
}
