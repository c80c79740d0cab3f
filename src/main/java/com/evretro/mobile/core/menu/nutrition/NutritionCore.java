package com.evretro.mobile.core.menu.nutrition;

import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.presentation.model.bag.BagItem;

import java.util.List;

/**
 * Nutrition facts of bag items, as the item is customized.
 */
public interface NutritionCore {

    void getNutritionData(List<BagItem> bagItems, CoreBaseResponseListener<NutritionData> listener);

    void getNutritionData(BagItem bagItem, CoreBaseResponseListener<NutritionData> listener);
}
