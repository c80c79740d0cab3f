/*
 * Typed holder for the activity_country_selection layout: a RecyclerView and two plain Views, each
 * final and non-null once built. The static inflate methods create the layout, and bind wraps a
 * view already inflated from it. Overloads without a component argument use DataBindingUtil's
 * default component and forward to the deprecated overloads that take one.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;

public abstract class ActivityCountrySelectionBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView onbCountrySelectionRecycler;

  @NonNull
  public final View onbCountrySelectionToolBar;

  @NonNull
  public final View onbCountrySelectionToolbarDiv;

  /**
   * Subclasses pass in views already looked up from the root; _localFieldCount is the number of
   * observable fields tracked.
   */
  protected ActivityCountrySelectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView onbCountrySelectionRecycler,
      View onbCountrySelectionToolBar, View onbCountrySelectionToolbarDiv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.onbCountrySelectionRecycler = onbCountrySelectionRecycler;
    this.onbCountrySelectionToolBar = onbCountrySelectionToolBar;
    this.onbCountrySelectionToolbarDiv = onbCountrySelectionToolbarDiv;
  }

  @NonNull
  public static ActivityCountrySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCountrySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityCountrySelectionBinding)ViewDataBinding.<ActivityCountrySelectionBinding>inflateInternal(inflater, R.layout.activity_country_selection, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCountrySelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCountrySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root view has no parent layout
    // parameters until it is added to a container.
    return (ActivityCountrySelectionBinding)ViewDataBinding.<ActivityCountrySelectionBinding>inflateInternal(inflater, R.layout.activity_country_selection, null, false, component);
  }

  public static ActivityCountrySelectionBinding bind(@NonNull View view) {
    // Wraps a view that already exists; the view must come from activity_country_selection for the
    // layout id below to match.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCountrySelectionBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityCountrySelectionBinding)bind(component, view, R.layout.activity_country_selection);
  }
}
