/*
 * Pages of the item info dialog: one per InfoDialogFragment.InfoDialogOption (nutrition, then
 * ingredients), each page the option's own fragment built from the current nutrition modifiers and
 * titled with the option's title. A freestyle drink shows the nutrition page alone. New modifiers
 * rebuild the pages.
 */
package com.evretro.mobile.presentation.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evretro.mobile.presentation.fragment.InfoDialogFragment;
import com.evretro.mobile.presentation.model.NutritionModifiers;

public class MenuItemInfoPagerAdapter extends FragmentStatePagerAdapter {

    private final Context mContext;
    private final Boolean mFromComboScreen;
    private final Boolean mIsFreeStyle;
    private final String mTypeOfEntree;
    private NutritionModifiers mItemNutritionModifiers;
    private NutritionModifiers mSelectionNutritionModifiers;

    public MenuItemInfoPagerAdapter(Context context, FragmentManager fragmentManager, NutritionModifiers itemNutritionModifiers,
                                    NutritionModifiers selectionNutritionModifiers, Boolean fromComboScreen, Boolean isFreeStyle,
                                    String typeOfEntree) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
        mItemNutritionModifiers = itemNutritionModifiers;
        mSelectionNutritionModifiers = selectionNutritionModifiers;
        mFromComboScreen = fromComboScreen;
        mIsFreeStyle = isFreeStyle;
        mTypeOfEntree = typeOfEntree;
    }

    public void setItemNutritionModifiers(NutritionModifiers itemNutritionModifiers) {
        mItemNutritionModifiers = itemNutritionModifiers;
        notifyDataSetChanged();
    }

    public void setSelectionNutritionModifiers(NutritionModifiers selectionNutritionModifiers) {
        mSelectionNutritionModifiers = selectionNutritionModifiers;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return InfoDialogFragment.InfoDialogOption.values()[position]
                .getAssociatedFragment(mItemNutritionModifiers, mSelectionNutritionModifiers, mFromComboScreen, mTypeOfEntree);
    }

    @Override
    public int getCount() {
        return Boolean.TRUE.equals(mIsFreeStyle) ? 1 : InfoDialogFragment.InfoDialogOption.values().length;
    }

    /**
     * Pages are rebuilt on every data change, so they show the modifiers set last.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return InfoDialogFragment.InfoDialogOption.values()[position].getTitle(mContext);
    }
}
