/*
 * Builds the text that describes how a bag item was customised: the selection chosen (e.g. a
 * bread) and the modifiers changed from the item's defaults, each shown as the action's display
 * name and the modifier's name ("No Lettuce", "Extra Cheese"). Combos list one line per part.
 */
package com.evretro.mobile.presentation.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.ModifierAction;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;

import java.util.ArrayList;
import java.util.List;

public final class BagItemFormatter {

    private static final String SEPARATOR = ", ";
    private static final String LINE_SEPARATOR = "\n";

    private BagItemFormatter() {
    }

    /**
     * The modifiers that are not selections (customisations and freestyle choices).
     */
    public static List<ModifierInstance> getNonSelectionModifiers(List<ModifierInstance> modifiers) {
        List<ModifierInstance> result = new ArrayList<>();
        if (modifiers != null) {
            for (ModifierInstance modifier : modifiers) {
                if (modifier != null && !modifier.isSelection()) {
                    result.add(modifier);
                }
            }
        }
        return result;
    }

    /**
     * The modifiers of selection groups (e.g. the bread chosen).
     */
    public static List<ModifierInstance> getSelectionModifiers(List<ModifierInstance> modifiers) {
        List<ModifierInstance> result = new ArrayList<>();
        if (modifiers != null) {
            for (ModifierInstance modifier : modifiers) {
                if (modifier != null && modifier.isSelection()) {
                    result.add(modifier);
                }
            }
        }
        return result;
    }

    /**
     * True when the modifier is applied and differs from its default: a modifier that is not a
     * default, or a default whose action or quantity was changed.
     */
    public static boolean isAddedOrChanged(ModifierInstance modifier) {
        if (modifier == null || !modifier.isApplied()) {
            return false;
        }
        return !modifier.isDefault()
                || modifier.getActionId() != modifier.getDefaultActionId()
                || modifier.getQuantity() != modifier.getDefaultQuantity();
    }

    /**
     * The item's selections and changed modifiers on one line, comma separated.
     */
    public static SpannableStringBuilder buildModifierOptions(Context context, BagItem bagItem) {
        return join(describeItem(bagItem), SEPARATOR);
    }

    /**
     * The item's selections and changed modifiers, one per line, for the product page.
     */
    public static SpannableStringBuilder buildProductPageModifierOptions(Context context, BagItem bagItem) {
        return join(describeItem(bagItem), LINE_SEPARATOR);
    }

    /**
     * The changes of one combo part for the product page, one per line; a part that is itself a
     * group lists the changes of its own parts. Empty when nothing was changed.
     */
    public static SpannableStringBuilder buildProductPageModifierOptionsForCombo(Context context, BagItem bagItem) {
        List<String> descriptions = new ArrayList<>();
        if (bagItem != null) {
            descriptions.addAll(describeItem(bagItem));
            if (bagItem.isGroup() && bagItem.getBagItems() != null) {
                for (BagItem child : bagItem.getBagItems()) {
                    descriptions.addAll(describeItem(child));
                }
            }
        }
        return join(descriptions, LINE_SEPARATOR);
    }

    /**
     * One line per combo part: its name, followed by its changes when it has any.
     */
    public static SpannableStringBuilder buildComboOptions(Context context, BagItem bagItem) {
        List<String> lines = new ArrayList<>();
        if (bagItem != null && bagItem.getBagItems() != null) {
            for (BagItem child : bagItem.getBagItems()) {
                if (child == null) {
                    continue;
                }
                StringBuilder line = new StringBuilder();
                if (!TextUtils.isEmpty(child.getDisplayName())) {
                    line.append(child.getDisplayName());
                }
                List<String> changes = describeItem(child);
                if (!changes.isEmpty()) {
                    if (line.length() > 0) {
                        line.append(" (").append(TextUtils.join(SEPARATOR, changes)).append(")");
                    } else {
                        line.append(TextUtils.join(SEPARATOR, changes));
                    }
                }
                if (line.length() > 0) {
                    lines.add(line.toString());
                }
            }
        }
        return join(lines, LINE_SEPARATOR);
    }

    /**
     * The basics changed from the defaults, or the prompt to change them when none are.
     */
    public static String getBasicsDescription(Context context, List<ModifierInstance> appliedBasicModifiers) {
        List<String> changes = describeModifiers(appliedBasicModifiers);
        return changes.isEmpty() ? context.getString(R.string.change_basics) : TextUtils.join(SEPARATOR, changes);
    }

    /**
     * The extras added, or the prompt to add some when none are.
     */
    public static String getExtrasDescription(Context context, List<ModifierInstance> appliedExtraModifiers) {
        List<String> changes = describeModifiers(appliedExtraModifiers);
        return changes.isEmpty() ? context.getString(R.string.add_extras) : TextUtils.join(SEPARATOR, changes);
    }

    private static List<String> describeItem(BagItem bagItem) {
        List<String> descriptions = new ArrayList<>();
        if (bagItem == null) {
            return descriptions;
        }
        for (ModifierInstance selection : getSelectionModifiers(bagItem.getModifiers())) {
            if (selection.isApplied() && !TextUtils.isEmpty(selection.getDisplayName())) {
                descriptions.add(selection.getDisplayName());
            }
        }
        descriptions.addAll(describeModifiers(getNonSelectionModifiers(bagItem.getModifiers())));
        return descriptions;
    }

    private static List<String> describeModifiers(List<ModifierInstance> modifiers) {
        List<String> descriptions = new ArrayList<>();
        if (modifiers == null) {
            return descriptions;
        }
        for (ModifierInstance modifier : modifiers) {
            if (isAddedOrChanged(modifier)) {
                descriptions.add(describe(modifier));
            }
        }
        return descriptions;
    }

    private static String describe(ModifierInstance modifier) {
        StringBuilder text = new StringBuilder();
        ModifierAction action = modifier.getAction();
        if (modifier.isQuantityStyle() && modifier.getQuantity() > 1) {
            text.append(modifier.getQuantity()).append(" x ");
        } else if (action != null && !TextUtils.isEmpty(action.getDisplayName())) {
            text.append(action.getDisplayName()).append(' ');
        }
        text.append(modifier.getDisplayName() != null ? modifier.getDisplayName() : modifier.getName());
        return text.toString();
    }

    private static SpannableStringBuilder join(List<String> parts, String separator) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (String part : parts) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(part);
        }
        return builder;
    }
}
