/*
 * Builds nutrition and ingredient views for items in a bag. Bag items are matched to their menu
 * sales items by sales item id, and their modifiers are resolved through ItemModifiersCoordinator.
 * The per-item NutritionData is gathered into lists, which getCombinedNutritionData folds into one
 * totals object. getAllergensToDisplay turns such an object into an ordered label-to-icon map, and
 * getIngredientsDisplayText renders a modifier list as bold-labelled text. All methods are static
 * and keep no state, so they can be called in any order, and each returns a new collection or
 * builder.
 */
package com.evretro.mobile.presentation.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.evretro.mobile.R;
import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class NutritionUtil {

    /**
     * Flattens the modifiers of every non-null bag item into one list, keeping bag order.
     * Duplicates across items are kept here; they are dropped later, inside
     * getIngredientsDisplayText, when the list is sorted for display.
     */
    public static List<ModifierInstance> getModifiers(EvretroLocation evretroLocation, List<BagItem> bagItems, MenuItem menuItem) {
        List<ModifierInstance> modifiers = new ArrayList<>();
        for (BagItem bagItem : bagItems) {
            if (bagItem != null) {
                SalesItem salesItem = menuItem.getSalesItemWithId(bagItem.getSalesItemId());
                modifiers.addAll(ItemModifiersCoordinator.allModifierInstancesForBagItem(evretroLocation, bagItem, salesItem));
            }
        }

        return modifiers;
    }

    /**
     * Returns one entry per non-null bag item, in bag order. A bag item whose sales item is not
     * found gives a null entry, and getCombinedNutritionData skips any null entries it meets.
     */
    public static List<NutritionData> getNutritionDatas(List<BagItem> bagItems, MenuItem menuItem) {
        List<NutritionData> nutritionDatas = new ArrayList<>();
        for (BagItem bagItem : bagItems) {
            if (bagItem != null) {
                SalesItem salesItem = menuItem.getSalesItemWithId(bagItem.getSalesItemId());
                nutritionDatas.add(salesItem != null ? salesItem.getNutritionData() : null);
            }
        }
        return nutritionDatas;
    }

    /**
     * A group bag item is expanded into one rebuilt item per non-null child, so a group of three
     * children with one null yields two items. Any other bag item yields a single-element list.
     * The group itself is never part of the result.
     */
    public static List<BagItem> getBagItems(EvretroLocation evretroLocation, BagItem bagItem, MenuItem menuItem) {
        List<BagItem> bagItems = new ArrayList<>();
        if (bagItem.isGroup()) {
            for (BagItem item : bagItem.getBagItems()) {
                if (item != null) {
                    BagItem updatedItem = makeBagItem(evretroLocation, item, menuItem);
                    bagItems.add(updatedItem);
                }
            }
        } else {
            BagItem updatedItem = makeBagItem(evretroLocation, bagItem, menuItem);
            bagItems.add(updatedItem);
        }

        return bagItems;
    }


    /**
     * The resolved modifiers are set on the newly constructed BagItem, never on the argument. When
     * the menu item has no sales item for the id, the new item keeps whatever modifiers its copy
     * constructor gave it.
     */
    private static BagItem makeBagItem(EvretroLocation evretroLocation, BagItem bagItem, MenuItem menuItem) {
        BagItem updatedItem = new BagItem(bagItem);
        SalesItem salesItem = menuItem.getSalesItemWithId(updatedItem.getSalesItemId());
        if (salesItem != null) {
            List<ModifierInstance> modifierInstances = ItemModifiersCoordinator.allModifierInstancesForBagItem(evretroLocation, updatedItem, salesItem);
            updatedItem.setModifiers(modifierInstances);
        }
        return updatedItem;
    }

    /**
     * Every numeric field becomes a running sum over the non-null inputs. Allergen flags are only
     * ever set to true, so one input with egg marks the whole combination as containing egg.
     * Example: inputs with 250 and 430 calories add 680 to what a new NutritionData starts with.
     * An empty list, or a list of only nulls, returns the fresh object untouched.
     */
    public static NutritionData getCombinedNutritionData(List<NutritionData> nutritionDatas) {
        NutritionData combinedNutri = new NutritionData();
        for (NutritionData nutritionData : nutritionDatas) {
            if (nutritionData != null) {
                combinedNutri.setCalories(combinedNutri.getCalories() + nutritionData.getCalories());
                combinedNutri.setDietaryFiber(combinedNutri.getDietaryFiber() + nutritionData.getDietaryFiber());
                combinedNutri.setProtein(combinedNutri.getProtein() + nutritionData.getProtein());
                combinedNutri.setTotalFat(combinedNutri.getTotalFat() + nutritionData.getTotalFat());
                combinedNutri.setCaloriesFromFat(combinedNutri.getCaloriesFromFat() + nutritionData.getCaloriesFromFat());
                combinedNutri.setSaturated(combinedNutri.getSaturated() + nutritionData.getSaturated());
                combinedNutri.setTransFattyAcids(combinedNutri.getTransFattyAcids() + nutritionData.getTransFattyAcids());
                combinedNutri.setPolyunsaturated(combinedNutri.getPolyunsaturated() + nutritionData.getPolyunsaturated());
                combinedNutri.setMonounsaturated(combinedNutri.getMonounsaturated() + nutritionData.getMonounsaturated());
                combinedNutri.setCholesterol(combinedNutri.getCholesterol() + nutritionData.getCholesterol());
                combinedNutri.setSodium(combinedNutri.getSodium() + nutritionData.getSodium());
                combinedNutri.setPotassium(combinedNutri.getPotassium() + nutritionData.getPotassium());
                combinedNutri.setCarbohydrates(combinedNutri.getCarbohydrates() + nutritionData.getCarbohydrates());
                combinedNutri.setSugars(combinedNutri.getSugars() + nutritionData.getSugars());
                combinedNutri.setVitaminA(combinedNutri.getVitaminA() + nutritionData.getVitaminA());
                combinedNutri.setVitaminC(combinedNutri.getVitaminC() + nutritionData.getVitaminC());
                combinedNutri.setCalcium(combinedNutri.getCalcium() + nutritionData.getCalcium());
                combinedNutri.setIron(combinedNutri.getIron() + nutritionData.getIron());
                combinedNutri.setVitaminD(combinedNutri.getVitaminD() + nutritionData.getVitaminD());

                // add allergens
                if (nutritionData.getHasCrustacean()) {
                    combinedNutri.setHasCrustacean(true);
                }

                if (nutritionData.getHasEgg()) {
                    combinedNutri.setHasEgg(true);
                }

                if (nutritionData.getHasFish()) {
                    combinedNutri.setHasFish(true);
                }

                if (nutritionData.getHasMilk()) {
                    combinedNutri.setHasMilk(true);
                }

                if (nutritionData.hasMustard()) {
                    combinedNutri.setHasMustard(true);
                }

                if (nutritionData.getHasPeanut()) {
                    combinedNutri.setHasPeanut(true);
                }

                if (nutritionData.hasSesame()) {
                    combinedNutri.setHasSesame(true);
                }

                if (nutritionData.getHasShellfish()) {
                    combinedNutri.setHasShellfish(true);
                }

                if (nutritionData.getHasSoy()) {
                    combinedNutri.setHasSoy(true);
                }

                if (nutritionData.getHasSulphites()) {
                    combinedNutri.setHasSulphites(true);
                }

                if (nutritionData.getHasTreenut()) {
                    combinedNutri.setHasTreenut(true);
                }

                if (nutritionData.getHasWheat()) {
                    combinedNutri.setHasWheat(true);
                }
            }
        }
        return combinedNutri;
    }


    /**
     * Each modifier adds a block made of a newline, a bold "Name: ", a plain "description " and a
     * closing newline. For Cheese/American followed by Bacon/Applewood, the result reads: newline,
     * "Cheese: American ", newline, newline, "Bacon: Applewood ", newline. So consecutive blocks
     * are split by a blank line.
     */
    public static SpannableStringBuilder getIngredientsDisplayText(Context context, List<ModifierInstance> modifierInstances) {
        SpannableStringBuilder secondInfoSpannableString = new SpannableStringBuilder();

        List<ModifierInstance> sortedModifiers = sortModifiersByWeight(modifierInstances);
        for (ModifierInstance modifierInstance : sortedModifiers) {
            // The start offset is taken before the leading newline, so the bold span covers that
            // newline plus the name through the colon and space.
            int span = secondInfoSpannableString.length();
            secondInfoSpannableString.append("\n");
            secondInfoSpannableString.append(modifierInstance.getDisplayName()).append(": ");
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text appended at its end,
            // so the description that follows stays in the normal typeface.
            secondInfoSpannableString.setSpan(new SerializableTypefaceSpan(PresentationUtil.getOpenSansBold(context)), span,
                    secondInfoSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            secondInfoSpannableString.append(modifierInstance.getDescription()).append(" ");
            secondInfoSpannableString.append("\n");
        }

        return secondInfoSpannableString;
    }

    /**
     * Returns a new list and leaves the input order alone. Duplicates are found by comparing getId
     * values, and the first instance with a given id wins. Later copies are dropped even if their
     * description or weight differs.
     */
    private static List<ModifierInstance> sortModifiersByWeight(List<ModifierInstance> modifierInstances) {
        // Combine non-removed and unique modifiers together to remove duplicates. Removed modifiers (action id 2) should not be shown
        List<ModifierInstance> combinedModifiers = new ArrayList<>();
        for (ModifierInstance modifierInstance : modifierInstances) {
            if (modifierInstance.getActionId() != 2) {
                boolean isUnique = true;

                for (ModifierInstance uniqueModifierInstance : combinedModifiers) {
                    if (uniqueModifierInstance.getId() == modifierInstance.getId()) {
                        isUnique = false;
                        break;
                    }
                }
                if (isUnique) {
                    combinedModifiers.add(modifierInstance);
                }
            }
        }

        // Sorts by weight, highest first, because o2 is compared against o1: weights 0.5, 2.0 and
        // 1.0 come out as 2.0, 1.0, 0.5. Collections.sort is stable, so equal weights keep the
        // order in which they first appeared.
        Collections.sort(combinedModifiers, new Comparator<ModifierInstance>() {
            @Override
            public int compare(ModifierInstance o1, ModifierInstance o2) {
                return Float.compare(o2.getWeight(), o1.getWeight());
            }
        });

        return combinedModifiers;
    }

    /**
     * The LinkedHashMap keeps insertion order, so callers get allergens in the fixed order of the
     * checks below, peanut first and crustacean last. Keys are localised label strings and values
     * are drawable resource ids. If two labels resolved to the same string, the later icon would
     * replace the earlier one but keep the first position. A null nutritionData yields an empty
     * map.
     */
    public static LinkedHashMap<String, Integer> getAllergensToDisplay(Context context, NutritionData nutritionData) {
        LinkedHashMap<String, Integer> allergensToDisplay = new LinkedHashMap<String, Integer>();
        if (nutritionData != null) {
            if (nutritionData.getHasPeanut()) {
                allergensToDisplay.put(context.getString(R.string.allergen_peanut), R.drawable.ic_allergen_peanut);
            }

            if (nutritionData.getHasWheat()) {
                allergensToDisplay.put(context.getString(R.string.allergen_wheat), R.drawable.ic_allergen_wheat);
            }

            if (nutritionData.getHasSoy()) {
                allergensToDisplay.put(context.getString(R.string.allergen_soy), R.drawable.ic_allergen_soy);
            }

            if (nutritionData.getHasTreenut()) {
                allergensToDisplay.put(context.getString(R.string.allergen_treenut), R.drawable.ic_allergen_treenut);
            }

            if (nutritionData.getHasShellfish()) {
                allergensToDisplay.put(context.getString(R.string.allergen_shellfish), R.drawable.ic_allergen_shellfish);
            }

            if (nutritionData.getHasFish()) {
                allergensToDisplay.put(context.getString(R.string.allergen_fish), R.drawable.ic_allergen_fish);
            }

            if (nutritionData.getHasMilk()) {
                allergensToDisplay.put(context.getString(R.string.allergen_milk), R.drawable.ic_allergen_milk);
            }

            if (nutritionData.getHasEgg()) {
                allergensToDisplay.put(context.getString(R.string.allergen_egg), R.drawable.ic_allergen_egg);
            }

            if (nutritionData.hasMustard()) {
                allergensToDisplay.put(context.getString(R.string.allergen_mustard), R.drawable.ic_allergen_mustard);
            }

            if (nutritionData.hasSesame()) {
                allergensToDisplay.put(context.getString(R.string.allergen_sesame), R.drawable.ic_allergen_sesame);
            }

            if (nutritionData.getHasSulphites()) {
                allergensToDisplay.put(context.getString(R.string.allergen_sulphites), R.drawable.ic_allergen_sulphites);
            }

            if (nutritionData.getHasCrustacean()) {
                allergensToDisplay.put(context.getString(R.string.allergen_crustacean), R.drawable.ic_allergen_crustacean);
            }
        }

        return allergensToDisplay;
    }


}
