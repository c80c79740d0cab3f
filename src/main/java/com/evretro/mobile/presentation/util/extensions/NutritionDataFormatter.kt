/*
 * Builds a region-specific calories caption from nutrition data, and returns an empty string when
 * the data is null.
 */
package com.evretro.mobile.presentation.util.extensions

import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.network.model.menu.NutritionData
import java.text.DecimalFormat

fun NutritionData?.getCaloriesDescriptionByLocation(caloriesLabelUS: String, caloriesLabelCA: String) =
    if (this != null) {
        val caloriesLabel = if (LocaleUtil.isUSRegion()) caloriesLabelUS else caloriesLabelCA
        // The calories inside format() is the receiver's property, and #.## keeps at most two
        // decimals and drops trailing zeros, so 250.0 becomes 250.
        val calories = DecimalFormat("#.##").format(calories)
        String.format(caloriesLabel, calories)
    } else ""
