/*
 * The ingredients page of the item info dialog: the components that stand on the item as it is
 * customised (every applied modifier that is not removed), then those of its selection (sauce or
 * dressing), one per line.
 */
package com.evretro.mobile.presentation.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.model.NutritionModifiers;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * The text is rebuilt from the two argument objects on each view creation. The fragment keeps no
 * other state.
 */
public class InfoIngredientsFragment extends Fragment {

    private static final String ARG_ITEM_MODIFIERS = "item_nutrition_modifiers";
    private static final String ARG_SELECTION_MODIFIERS = "selection_nutrition_modifiers";

    public static InfoIngredientsFragment newInstance(NutritionModifiers itemNutritionModifiers, NutritionModifiers selectionNutritionModifiers) {
        InfoIngredientsFragment fragment = new InfoIngredientsFragment();
        Bundle bundle = new Bundle();
        // Stored as Serializable. Either value may be null, which addIngredients treats as nothing
        // to add.
        bundle.putSerializable(ARG_ITEM_MODIFIERS, itemNutritionModifiers);
        bundle.putSerializable(ARG_SELECTION_MODIFIERS, selectionNutritionModifiers);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_ingredients, container, false);
        // One list is shared by both calls, so the selection's pass skips names the item's pass
        // already added.
        List<String> names = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The item goes first, so its components lead the text and the selection's follow.
            addIngredients((NutritionModifiers) bundle.getSerializable(ARG_ITEM_MODIFIERS), names);
            addIngredients((NutritionModifiers) bundle.getSerializable(ARG_SELECTION_MODIFIERS), names);
        }
        ((TextView) view.findViewById(R.id.ingredients_text_view)).setText(TextUtils.join("\n", names));
        return view;
    }

    private static void addIngredients(NutritionModifiers nutritionModifiers, List<String> names) {
        // A null holder or a null instance list adds nothing.
        if (nutritionModifiers == null || nutritionModifiers.getModifierInstances() == null) {
            return;
        }
        // Each instance is skipped when it is null, not applied, removed, or has an empty name, or
        // when its name is already listed. For example, "Lettuce" applied on both the item and the
        // sauce appears once.
        for (ModifierInstance modifier : nutritionModifiers.getModifierInstances()) {
            // action id 2 is a removed component
            if (modifier != null && modifier.isApplied() && modifier.getActionId() != 2
                    && !TextUtils.isEmpty(modifier.getDisplayName()) && !names.contains(modifier.getDisplayName())) {
                names.add(modifier.getDisplayName());
            }
        }
    }
}
