/*
 * Gives typed access to the single text view of the item_add_funds layout. Static factories
 * inflate that layout or bind an existing view. The short overloads pass
 * DataBindingUtil.getDefaultComponent() to the deprecated forms, which finish in
 * ViewDataBinding.inflateInternal or bind and cast the result to this type.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;

public abstract class ItemAddFundsBinding extends ViewDataBinding {
    @NonNull
    public final TextView addFundsValueTextView;

    /**
     * The only view held is final, so one binding always refers to the same text view for its
     * whole life.
     */
    protected ItemAddFundsBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  TextView addFundsValueTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addFundsValueTextView = addFundsValueTextView;
    }

    @NonNull
    public static ItemAddFundsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters. With true, the inflated
        // view is also added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemAddFundsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemAddFundsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_add_funds, root, attachToRoot, component);
    }

    @NonNull
    public static ItemAddFundsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the caller must attach the returned root view itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemAddFundsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ItemAddFundsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_add_funds, null, false, component);
    }

    public static ItemAddFundsBinding bind(@NonNull View view) {
        // The view must be the root of an item_add_funds hierarchy.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemAddFundsBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemAddFundsBinding) bind(component, view, R.layout.item_add_funds);
    }
}
