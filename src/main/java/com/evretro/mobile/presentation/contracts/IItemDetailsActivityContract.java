/*
 * What the item detail screen shows for its event handler: the price and calorie labels of the
 * entree and the "your changes" list.
 */
package com.evretro.mobile.presentation.contracts;

import com.evretro.mobile.presentation.handlers.ItemChangesList;
import com.evretro.mobile.presentation.util.ModifierGroupItem;

import java.util.ArrayList;
import java.util.List;

public interface IItemDetailsActivityContract {
    void setItemPriceVisibility(int visibility);

    void setItemPriceText(String itemPriceText);

    void setEntreeLayoutVisibility(int visibility);

    void setEntreePriceText(String itemCalorieString, double itemCal);

    void setRecyclerViewData(ArrayList<ItemChangesList> itemChangesLists, List<ModifierGroupItem> modifierInstanceBasicsGroups,
                             List<ModifierGroupItem> modifierInstanceExtraGroups);
}
