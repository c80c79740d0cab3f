package com.evretro.mobile.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base of the list adapters that build their rows from layouts: it keeps the context it was made
 * with and inflates row layouts through that context's inflater.
 */
public abstract class EvretroBaseAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater layoutInflater;

    public EvretroBaseAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    protected Context getContext() {
        return context;
    }

    protected View inflate(int layoutId, ViewGroup parent, boolean attachToRoot) {
        return layoutInflater.inflate(layoutId, parent, attachToRoot);
    }
}
