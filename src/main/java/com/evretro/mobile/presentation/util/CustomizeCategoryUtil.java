package com.evretro.mobile.presentation.util;

import android.content.Context;

import com.evretro.mobile.EvretroApplication;

import java.util.Locale;

/**
 * Icons of the customise screen's modifier categories. A category's icon is the drawable named
 * "ic_category_" plus its display name in lower case with every run of non-letters and non-digits
 * turned into one "_" (for example "Extra Toppings" -> ic_category_extra_toppings); 0 (no image)
 * when there is no such drawable.
 */
public final class CustomizeCategoryUtil {

    private CustomizeCategoryUtil() {
    }

    public static int getModifierCategoryIconResource(String categoryDisplayName) {
        if (categoryDisplayName == null) {
            return 0;
        }
        String name = "ic_category_" + categoryDisplayName.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
        Context context = EvretroApplication.getInstance();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
