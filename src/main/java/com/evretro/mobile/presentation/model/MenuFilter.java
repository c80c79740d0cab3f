package com.evretro.mobile.presentation.model;

import android.content.Context;

import com.evretro.mobile.presentation.model.menu.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the menu screens offer. Each constant's label is the string resource of the same name.
 */
public enum MenuFilter {
    under_five_bucks {
        @Override
        boolean accepts(MenuItem menuItem) {
            return menuItem.getPrice() < 5f;
        }
    };

    abstract boolean accepts(MenuItem menuItem);

    public String getLabel(Context context) {
        return context.getString(context.getResources().getIdentifier(name(), "string", context.getPackageName()));
    }

    /**
     * A new list holding the items that pass this filter, in their order.
     */
    public List<MenuItem> getFilteredList(List<MenuItem> menuItems) {
        List<MenuItem> filtered = new ArrayList<>();
        if (menuItems == null) {
            return filtered;
        }
        for (MenuItem menuItem : menuItems) {
            if (menuItem != null && accepts(menuItem)) {
                filtered.add(menuItem);
            }
        }
        return filtered;
    }
}
