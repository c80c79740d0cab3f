/*
 * Binding adapter that shows a view when the bound value is true and removes it from the layout
 * (GONE) when it is false.
 */
package com.evretro.mobile.presentation.binding;

import android.view.View;

import androidx.databinding.BindingAdapter;

public final class VisibilityBindingAdapter {

    private VisibilityBindingAdapter() {
    }

    @BindingAdapter("visibleIf")
    public static void setVisibility(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
