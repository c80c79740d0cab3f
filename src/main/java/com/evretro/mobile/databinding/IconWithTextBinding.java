/*
 * Holds the image view and the text view of the icon_with_text layout. Static factories either
 * inflate that layout or attach to a hierarchy that is already inflated. The short overloads fill
 * in DataBindingUtil.getDefaultComponent() and delegate to the deprecated forms. Those end in
 * ViewDataBinding.inflateInternal or bind with R.layout.icon_with_text, and cast the result to
 * this type.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;

public abstract class IconWithTextBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView imageView;
    @NonNull
    public final AppCompatTextView textView;

    /**
     * A concrete subclass supplies the views once it has located them. The fields are final, so a
     * binding always refers to the views it was built with.
     */
    protected IconWithTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  AppCompatImageView imageView, AppCompatTextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.textView = textView;
    }

    @NonNull
    public static IconWithTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the inflated view is added to root. With false, root only
        // supplies layout parameters and may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static IconWithTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (IconWithTextBinding) ViewDataBinding.inflateInternal(inflater, R.layout.icon_with_text, root, attachToRoot, component);
    }

    @NonNull
    public static IconWithTextBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the inflated root gets no layout parameters from a container and is
        // not attached anywhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static IconWithTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (IconWithTextBinding) ViewDataBinding.inflateInternal(inflater, R.layout.icon_with_text, null, false, component);
    }

    public static IconWithTextBinding bind(@NonNull View view) {
        // Expects the root view of an icon_with_text hierarchy that was inflated without this
        // class.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static IconWithTextBinding bind(@NonNull View view, @Nullable Object component) {
        return (IconWithTextBinding) bind(component, view, R.layout.icon_with_text);
    }
}
