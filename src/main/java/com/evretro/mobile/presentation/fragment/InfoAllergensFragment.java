/*
 * Builds the allergen section of an item info dialog. It merges the allergens of the item and of
 * its selection into one ordered list with no repeats, inflates an icon and label row for each
 * into a grid, and switches to a "No …" message when the list is empty. CreateView restores both
 * modifier sets from saved state, binds the title and grid, then calls initView.
 */
package com.evretro.mobile.presentation.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.model.NutritionModifiers;
import com.evretro.mobile.presentation.util.NutritionUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InfoAllergensFragment {

    private TextView mEntreeLabel;
    private GridLayout mEntreeAllergenGridLayout;
    /**
     * Assigned in newInstance and in CreateView from saved state; null means this source adds no allergens.
     */
    private NutritionModifiers mItemNutritionModifiers;
    private NutritionModifiers mSelectionNutritionModifiers;

    public static InfoAllergensFragment newInstance(NutritionModifiers mItemNutritionModifiers, NutritionModifiers mSelectionNutritionModifiers) {
        InfoAllergensFragment allergensFragment = new InfoAllergensFragment();
        Bundle args = new Bundle();
        args.putSerializable("item_nutrition_modifiers", mItemNutritionModifiers);
        args.putSerializable("selection_nutrition_modifiers", mSelectionNutritionModifiers);
        allergensFragment.mItemNutritionModifiers = mItemNutritionModifiers;
        allergensFragment.mSelectionNutritionModifiers = mSelectionNutritionModifiers;
        return allergensFragment;
    }

    public void CreateView(final Activity activity, LinearLayout view, Bundle savedInstanceState) {
        // With no saved state, the fields keep their current values, which are those given to
        // newInstance.
        if (savedInstanceState != null) {
            mItemNutritionModifiers = (NutritionModifiers) savedInstanceState.getSerializable("item_nutrition_modifiers");
            mSelectionNutritionModifiers = (NutritionModifiers) savedInstanceState.getSerializable("selection_nutrition_modifiers");
        }
        mEntreeLabel = view.findViewById(R.id.info_dialog_item_allergens_title_text_view);
        mEntreeLabel.setText(R.string.allergen_title);
        mEntreeAllergenGridLayout = view.findViewById(R.id.info_dialog_allergen_layout);

        initView(activity, view);
    }

    protected void initView(Activity activity, LinearLayout view) {

        // A list, unlike a map, keeps order: the item's allergens come first, then any of the
        // selection's that are not already present.
        List<Map.Entry<String, Integer>> totalAllergens = new ArrayList<Map.Entry<String, Integer>>();

        if (this.mItemNutritionModifiers != null) {
            if (this.mItemNutritionModifiers.getItemNutritionData() != null) {
                final LinkedHashMap<String, Integer> allergensToDisplay = NutritionUtil.getAllergensToDisplay(activity, this.mItemNutritionModifiers.getItemNutritionData());

                if (!allergensToDisplay.isEmpty()) {
                    showItemNutritionLayout(true);
                    for (Map.Entry<String, Integer> pairs : allergensToDisplay.entrySet()) {
                        // contains compares both key and value. For example, item {Milk→A} and
                        // selection {Milk→A, Egg→B} give Milk, Egg, but Milk→C would be added a
                        // second time.
                        if (!totalAllergens.contains(pairs)) {
                            totalAllergens.add(pairs);
                        }
                    }
                } else {
                    showItemNutritionLayout(false);
                }
            } else {
                showItemNutritionLayout(false);
            }
        } else {
            showItemNutritionLayout(false);
        }

        if (this.mSelectionNutritionModifiers != null) {
            if (this.mSelectionNutritionModifiers.getItemNutritionData() != null) {
                final LinkedHashMap<String, Integer> allergensToDisplay = NutritionUtil.getAllergensToDisplay(activity, this.mSelectionNutritionModifiers.getItemNutritionData());

                if (!allergensToDisplay.isEmpty()) {
                    showSelectionNutritionLayout(true);
                    for (Map.Entry<String, Integer> pairs : allergensToDisplay.entrySet()) {
                        if (!totalAllergens.contains(pairs)) {
                            totalAllergens.add(pairs);
                        }
                    }
                } else {
                    showSelectionNutritionLayout(false);
                }
            } else {
                showSelectionNutritionLayout(false);
            }
        } else {
            showSelectionNutritionLayout(false);
        }

        // Views are appended without clearing the grid first.
        for (Map.Entry<String, Integer> pairs : totalAllergens) {
            View allergenView = getAllergenView(pairs, mEntreeAllergenGridLayout, activity);
            mEntreeAllergenGridLayout.addView(allergenView);
        }

        // An empty list hides the grid, puts "No " before the title and shows the description
        // layout.
        if (totalAllergens.size() == 0) {
            mEntreeAllergenGridLayout.setVisibility(View.GONE);
            TextView noAllergenTitleText = (TextView) view.findViewById(R.id.info_dialog_item_allergens_title_text_view);
            noAllergenTitleText.setText("No " + activity.getString(R.string.allergen_title));
            View noAllergenLayout = view.findViewById(R.id.no_allergen_description);
            noAllergenLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The key is the label shown and the value is a drawable resource ID. Inflating with
     * attachToRoot false leaves adding the view to the caller.
     */
    private View getAllergenView(Map.Entry<String, Integer> complexReturn, ViewGroup viewGroup, Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_allergen, viewGroup, false);

        ImageView allergenIcon = view.findViewById(R.id.allergen_icon_image_view);

        TextView allergenText = view.findViewById(R.id.allergen_name_text_view);
        String allergenTextStr = complexReturn.getKey();
        allergenText.setText(allergenTextStr);

        int allergenIconId = complexReturn.getValue();
        allergenIcon.setImageResource(allergenIconId);

        return view;
    }

    private void showItemNutritionLayout(boolean isVisible) {

    }

    private void showSelectionNutritionLayout(boolean isVisible) {

    }
}
