/*
 * Builds the display state for an item detail screen: the price and calorie labels, the flat list
 * of modifier rows, the "your changes" rows, each modifier's price label, and the handling of user
 * edits to a modifier's action or quantity. Results go to the screen through the contract
 * interface, and modifier edits go to the customization coordinator. Edits run through
 * validateGroupsAndUpdateModifiers, which may first update sibling modifiers in the same group and
 * then always pushes the edited instance. The group-count logic reads the list stored by
 * setModifiersGroups, so that list must be set before edits for the counts to be non-zero.
 */
package com.evretro.mobile.presentation.handlers

import android.animation.ValueAnimator
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.menu.nutrition.NutritionCore
import com.evretro.mobile.network.model.menu.NutritionData
import com.evretro.mobile.presentation.activity.ItemDetailBaseActivity
import com.evretro.mobile.presentation.contracts.IItemDetailsActivityContract
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.DisplayCode
import com.evretro.mobile.presentation.model.menu.ModifierAction
import com.evretro.mobile.presentation.model.menu.ModifierInstance
import com.evretro.mobile.presentation.model.menu.ModifierInstanceGroup
import com.evretro.mobile.presentation.model.menu.StyleCode
import com.evretro.mobile.presentation.util.ItemCustomizationCoordinator
import com.evretro.mobile.presentation.util.ItemDetailCoordinator
import com.evretro.mobile.presentation.util.ModifierGroupItem
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.util.extensions.getCaloriesDescriptionByLocation
import java.util.LinkedList
import java.util.Locale

/**
 * Both collaborators are nullable, and contract calls are skipped while the contract is null. The
 * coordinator, however, is dereferenced with !! in the price paths, so it must be non-null
 * whenever a non-reward price or the reward flag is read.
 */
class ItemDetailsBaseActivityEventHandler(private var itemDetailCoordinator: ItemDetailCoordinator?, private var iItemDetailsActivityContract: IItemDetailsActivityContract?) {
    private var nutritionCore: NutritionCore = CoreConfig.buildNutritionCore()
    /**
     * Stays null until setModifiersGroups is called, and while null getTotalAppliedInGroup counts
     * 0 for every group.
     */
    private var modifierInstanceGroups: MutableList<ModifierGroupItem>? = null


    /**
     * The price label is only touched when the price is non-zero or the bag item is a reward. With
     * price 0 on a normal item, the price view keeps whatever visibility and text it had before. A
     * null nutritionData hides the calorie layout instead of showing an empty value.
     */
    fun updatePriceCaloriesLabelForEntreeItem(price: Float, nutritionData: NutritionData?, context: Context) {
        // Requires a coordinator holding a bag item whose reward flag is set, because a null
        // anywhere in this chain throws NullPointerException.
        val isRewardItem = itemDetailCoordinator?.bagItem?.isReward!!
        if (price != 0f || isRewardItem) {
            iItemDetailsActivityContract?.setItemPriceVisibility(View.VISIBLE)
            val freeLabel = context.getString(R.string.rewards_free)
            val priceText = getDisplayPrice(price, isRewardItem, freeLabel)
            iItemDetailsActivityContract?.setItemPriceText(priceText)
        }
        if (nutritionData == null) {
            iItemDetailsActivityContract?.setEntreeLayoutVisibility(View.GONE)
        } else {
            val caloriesDescription = context.getFormattedCaloriesDescription(nutritionData)
            iItemDetailsActivityContract?.setEntreePriceText(caloriesDescription, nutritionData.calories)
            iItemDetailsActivityContract?.setEntreeLayoutVisibility(View.VISIBLE)
        }
    }

    /**
     * Passes both the standard and the Canadian calorie labels, and the extension picks between
     * them for the location.
     */
    private fun Context.getFormattedCaloriesDescription(nutritionData: NutritionData): String {
        return nutritionData.getCaloriesDescriptionByLocation(
                getString(R.string.calorie), getString(R.string.canadian_calorie)
        )
    }

    /**
     * For a reward item the third argument is returned as given, whatever the price. Otherwise
     * that argument is ignored and the price is formatted as currency for the coordinator's
     * current location. For example, (5.49, false, "Free") gives the local currency form of 5.49.
     */
    fun getDisplayPrice(price: Float, isRewardItem: Boolean, priceText: String): String {
        var displayPrice: String = priceText
        if (!isRewardItem) {
            val formatter = PresentationUtil.toLocaleCurrency(itemDetailCoordinator!!.currentLocation)
            displayPrice = formatter.format(price.toDouble())
        }
        return displayPrice
    }

    /**
     * The listener writes the same 0 to 1 value into both translationY (in pixels) and alpha, with
     * zero duration and no repeat. The view therefore ends fully opaque and shifted by 1 pixel,
     * and no scale property is changed.
     */
    fun performScaleAnimation(view: View) {
        view.translationY = 0f
        view.alpha = 0f
        view.visibility = View.VISIBLE
        val animation = ValueAnimator.ofFloat(0f, 1f)
        animation.duration = 0
        animation.addUpdateListener { valueAnimator: ValueAnimator ->
            view.translationY = valueAnimator.animatedValue as Float
            view.alpha = valueAnimator.animatedValue as Float
        }
        animation.repeatCount = 0
        animation.start()
    }



    /**
     * Flattens every group into one row per modifier, in group order. A row is enabled only when
     * its group's maxItemsAvailable is above 0. For add/remove groups, default modifiers are
     * always kept, while non-default ones are dropped in basics mode. For example, an add/remove
     * group [A default, B, C] gives only A when isBasics is true, and A, B, C when it is false.
     */
    fun getModifierGroupItems(modifierGroups: List<ModifierInstanceGroup>, isBasics: Boolean): MutableList<ModifierGroupItem> {
        val groupItems: MutableList<ModifierGroupItem> = LinkedList()
        for (group in modifierGroups) {
            for (modifier in group.modifiers) {
                val item = ModifierGroupItem(group, modifier)
                item.isEnable = group.maxItemsAvailable > 0
                item.isBasics = isBasics
                if (modifier.styleCode === StyleCode.ADD_REM) {
                    if (modifier.isDefault) {
                        // Records the index of the first group modifier sharing this row's
                        // componentId. Because the row's modifier comes from the same group, the
                        // search stops at or before its own position, so A above gets 0.
                        var position = 0
                        for (groupModifier in item.group.modifiers) {
                            if (groupModifier.componentId == item.modifier.componentId) break
                            position++
                        }
                        item.defaultBunModifierPosition = position
                        groupItems.add(item)
                    } else if (!isBasics) {
                        groupItems.add(item)
                    }
                } else {
                    groupItems.add(item)
                }
            }
        }
        return groupItems
    }

    /**
     * Same row building as getModifierGroupItems, with one extra step. When the passed modifiers
     * hold exactly two entries for a group, every row of that group takes the first non-default
     * one of those two as its modifier.
     */
    fun getModifierGroupItemsForCombo(modifierGroups: List<ModifierInstanceGroup>, isBasics: Boolean, modifiers: List<ModifierInstance>): MutableList<ModifierGroupItem> {
        val groupItems: MutableList<ModifierGroupItem> = LinkedList()
        for (group in modifierGroups) {
            for (modifier in group.modifiers) {
                val item = ModifierGroupItem(group, modifier)
                item.isEnable = group.maxItemsAvailable > 0
                item.isBasics = isBasics
                val groupModifiers = modifiers.count { it.groupId == item.group.modifierGroupId }
                // With any count other than 2, or when both matching entries are defaults, the row
                // keeps the group's own modifier.
                if (groupModifiers == 2) {
                    modifiers.filter {
                        it.groupId == item.group.modifierGroupId
                    }.firstOrNull { it.isDefault.not() }?.let {
                        item.modifier = it
                    }
                }
                // The style and default checks still read the group's original modifier, while the
                // position search below uses the possibly replaced row modifier's componentId.
                if (modifier.styleCode === StyleCode.ADD_REM) {
                    if (modifier.isDefault) {
                        var position = 0
                        for (groupModifier in item.group.modifiers) {
                            if (groupModifier.componentId == item.modifier.componentId) break
                            position++
                        }
                        item.defaultBunModifierPosition = position
                        groupItems.add(item)
                    } else if (!isBasics) {
                        groupItems.add(item)
                    }
                } else {
                    groupItems.add(item)
                }
            }
        }
        return groupItems
    }

    /**
     * Returns each row's current modifier in row order, so rows from the combo variant yield the
     * replaced instances.
     */
    fun getModifierInstanceItems(modifierGroups: MutableList<ModifierGroupItem>): MutableList<ModifierInstance> {
        val items: MutableList<ModifierInstance> = LinkedList()
        for (modifierGroup in modifierGroups) {
            items.add(modifierGroup.modifier)
        }
        return items
    }


    /**
     * Builds the rows of the changes list, each holding one or two applied modifiers, using a
     * rough text width estimate to decide whether two labels share a row. The first pass finds
     * add/remove groups that already have a default row. The second pass builds the label, price
     * suffix and flags for each applied modifier, then pairs the items. Only after both passes is
     * the result pushed to the contract.
     */
    fun updateChanges(itemDetailBaseActivity: ItemDetailBaseActivity, bagItem: BagItem, yourChangesRecyclerView: RecyclerView, mModifierInstanceGroups: MutableList<ModifierGroupItem>?, extraModifierInstanceGroups: MutableList<ModifierGroupItem>?) {
        val rvWidth = yourChangesRecyclerView.width
        val appliedModifiers = bagItem.modifiers
        val modifiersChanges: ArrayList<ItemChangesList> = ArrayList()
        var items: MutableList<Items> = ArrayList()
        var textWidth = 0f
        val hasDefaultList = ArrayList<Int>()
        val excludeTextList = ArrayList<Int>()
        for (modifier in appliedModifiers) {
            // The first add/remove modifier seen in a group marks the group when that group has a
            // default row. Any later add/remove modifier in the same group moves the group into
            // excludeTextList. For example, two buns applied in group 3 put group 3 in both lists.
            if (hasDefaultList.contains(modifier.groupId) && modifier.styleCode.equals(StyleCode.ADD_REM)) {
                excludeTextList.add(modifier.groupId)
            } else if (modifier.styleCode.equals(StyleCode.ADD_REM)) {
                val modifierInGroup = mModifierInstanceGroups?.stream()
                        ?.filter { it.group.modifierGroupId == modifier.groupId }
                        ?.filter { it.modifier.isDefault }
                        ?.findAny()

                if (modifierInGroup?.isPresent == true)
                    hasDefaultList.add(modifier.groupId)
            }
        }

        for ((index, modifier) in appliedModifiers.withIndex()) {
            // Selection entries are skipped, but the index passed to Items is still the position
            // in the full applied list.
            if (modifier.displayCode == DisplayCode.SELECTION) continue
            var text = modifier.displayName
            var hasAction = ""
            if (modifier.action != null) {
                val modifierName = modifier.displayName
                if (modifier.isQuantityStyle) {
                    // A quantity-style modifier with a positive quantity and action id other than
                    // 2 reads "Name (xN)". Otherwise the action name is prefixed, as in "Action
                    // Name".
                    text = if (modifier.quantity > 0 && modifier.action.id != 2) "$modifierName (x${modifier.quantity})" else "${modifier.action.displayName} $modifierName"
                } else if (modifier.isAmountStyle) {
                    text = "${modifier.action.displayName} $modifierName"
                } else if (modifier.action.displayName.lowercase(Locale.ROOT) != "add") {
                    text = "${modifier.action.displayName} $modifierName"
                }
                if (!modifier.action.shortName.contains("none") && modifier.price != 0f) {
                    // Above quantity 1 the suffix shows the total price rather than the unit
                    // price.
                    val amount = if (modifier.quantity > 1) modifier.totalPrice else modifier.price
                    hasAction = " " + PresentationUtil.toLocaleCurrency(itemDetailBaseActivity.mCurrentLocation).format(amount.toDouble())
                }
            }
            // Applies to every add/remove modifier of a group in excludeTextList, including the
            // first one seen. The remove mark is also hidden when such a modifier's action id is
            // 2.
            val hasDefault = excludeTextList.contains(modifier.groupId) && modifier.isAddRemStyle
            val showX = !(hasDefault && modifier.action.id == 2)
            val hideText = hasDefault
            // The componentId is a string and is converted to an Int here, so a non-numeric id
            // throws NumberFormatException.
            items.add(Items(text, hasAction, modifier.componentId.toInt(), index, showX, hideText))
            // Width is estimated as the small text size dimension times the character count, not
            // measured. For example, with a dimension of 12 and a 600 px list, labels of 20 and 25
            // characters give 540 and share a row, while 30 and 25 characters give 660 and split.
            textWidth += itemDetailBaseActivity.resources.getDimension(R.dimen.text_size_small) * text.length
            // The list width is read once at the start. Before layout it is 0, so every pair of
            // non-empty labels splits into two rows.
            if (textWidth < rvWidth && items.size == 2) {
                modifiersChanges.add(ItemChangesList(items))
                items = ArrayList()
            } else if (textWidth > rvWidth && items.size == 2) {
                val firstItem: MutableList<Items> = ArrayList()
                firstItem.add(items[0])
                modifiersChanges.add(ItemChangesList(firstItem))
                val secondItem: MutableList<Items> = ArrayList()
                secondItem.add(items[1])
                modifiersChanges.add(ItemChangesList(secondItem))
                items = ArrayList()
            } else {
                // With only one item pending, the loop continues without resetting the width, so
                // the next label's width is added to it. A sum exactly equal to the list width
                // also falls through here and splits the pair.
                if (items.size != 2) {
                    continue
                }
                val firstItem: MutableList<Items> = ArrayList()
                firstItem.add(items[0])
                modifiersChanges.add(ItemChangesList(firstItem))
                val secondItem: MutableList<Items> = ArrayList()
                secondItem.add(items[1])
                modifiersChanges.add(ItemChangesList(secondItem))
                items = ArrayList()
            }
            textWidth = 0f
        }
        // A trailing unpaired item becomes a row of its own.
        if (items.size != 0) {
            if (items.size == 1) {
                modifiersChanges.add(ItemChangesList(items))
            } else if (items.size == 2) {
                val firstItem: MutableList<Items> = ArrayList()
                firstItem.add(items[0])
                modifiersChanges.add(ItemChangesList(firstItem))
                val secondItem: MutableList<Items> = ArrayList()
                secondItem.add(items[1])
                modifiersChanges.add(ItemChangesList(secondItem))
            }
        }
        iItemDetailsActivityContract?.setRecyclerViewData(modifiersChanges, mModifierInstanceGroups, extraModifierInstanceGroups)
    }

    /**
     * The effective price is the total price above quantity 1 and the unit price otherwise. A
     * price of zero or less always hides the label. A default modifier shows its price only in
     * quantity style above its default quantity. For example, default quantity 1 raised to 3 shows
     * the applied total.
     */
    fun updatePrice(context: Context, modifier: ModifierInstance, modifierPrice: TextView, location: EvretroLocation) {
        val price = if (modifier.quantity > 1) modifier.totalPrice else modifier.price
        if (price > 0) {
            if (modifier.isDefault) {
                if (modifier.isQuantityStyle) {
                    if (modifier.quantity > modifier.defaultQuantity) {
                        modifierPrice.visibility = View.VISIBLE
                        showAppliedPrice(context, price, modifierPrice, location)
                    } else {
                        modifierPrice.visibility = View.GONE
                    }
                } else {
                    modifierPrice.visibility = View.GONE
                }
            } else {
                // Non-default modifiers always show a price. It is greyed as not applied when a
                // quantity-style modifier has quantity 0, or when the action id is -1 or 2.
                modifierPrice.visibility = View.VISIBLE
                if (modifier.isQuantityStyle) {
                    if (modifier.quantity > 0) {
                        //apply price
                        showAppliedPrice(context, price, modifierPrice, location)

                    } else {
                        //show price as not applied
                        showUnAppliedPrice(context, price, modifierPrice, location)

                    }
                } else if (modifier.actionId == -1 || modifier.actionId == 2) {
                    //show price as not applied
                    showUnAppliedPrice(context, price, modifierPrice, location)

                } else {
                    //apply price
                    showAppliedPrice(context, price, modifierPrice, location)

                }
            }
        } else {
            modifierPrice.visibility = View.GONE
        }
    }

    /**
     * Shown in the medium text colour through the price_plus template, with no-break spaces from
     * the currency format removed.
     */
    private fun showAppliedPrice(c: Context, price: Float, modifierPrice: TextView, currentLocation: EvretroLocation) {
        modifierPrice.setTextColor(ContextCompat.getColor(c, R.color.evretro_medium_text))
        val formatter = PresentationUtil.toLocaleCurrency(currentLocation)
        modifierPrice.text = c.getString(R.string.price_plus, formatter.format(price.toDouble())).replace("\u00A0", "")
    }

    /**
     * Shown in the hint colour as the bare formatted price, with no-break spaces removed as in the
     * applied form.
     */
    private fun showUnAppliedPrice(c: Context, price: Float, modifierPrice: TextView, currentLocation: EvretroLocation) {
        modifierPrice.setTextColor(ContextCompat.getColor(c, R.color.evretro_hint_text))
        val formatter = PresentationUtil.toLocaleCurrency(currentLocation)
        modifierPrice.text = formatter.format(price.toDouble()).replace("\u00A0", "")
    }

    /**
     * An unknown short name leaves the modifier untouched and skips validation. A null item with a
     * known action throws at the group!! dereference in validation.
     */
    fun handleAmountChanges(item: ModifierGroupItem?, shortName: String, coordinator: ItemCustomizationCoordinator) {
        val updatedInstance = item?.modifier
        val action = ModifierAction.getModifierActionByShortName(shortName)
        if (action != null) {
            updatedInstance?.action = action
            validateGroupsAndUpdateModifiers(item, updatedInstance, coordinator)
        }
    }

    /**
     * Groups made only of add/remove modifiers with a maximum of one item take the single-choice
     * path, and all others take the group-maximum check. The edited instance is pushed to the
     * coordinator after any sibling updates.
     */
    fun validateGroupsAndUpdateModifiers(groupItem: ModifierGroupItem?, updatedInstance: ModifierInstance?, coordinator: ItemCustomizationCoordinator) {
        val group = groupItem?.group
        if (group!!.areAllModifiersAddRem() && group.maximumItems == 1) {
            //validate BUN case
            validateBunCase(group, updatedInstance, coordinator)
        } else {
            //validate max of group
            validateGroupMax(group, updatedInstance)
        }
        coordinator.updateAppliedModifiers(updatedInstance)
    }

    /**
     * When the edited modifier becomes action id 0 or 1, each other modifier in the group with
     * action id 0 or 1 is set to action id 2 and pushed to the coordinator. This leaves at most
     * one active choice, so picking bun B while bun A is active turns A to id 2.
     */
    private fun validateBunCase(modifierGroup: ModifierInstanceGroup?, updatedInstance: ModifierInstance?, customizationCoordinator: ItemCustomizationCoordinator) {
        val excludeModifierIds = ArrayList<Int>()
        if (updatedInstance != null && updatedInstance.actionId == 0 || updatedInstance != null && updatedInstance.actionId == 1) {
            for (modifier in modifierGroup?.modifiers!!) {
                if (modifier.id != updatedInstance.id && (modifier.actionId == 0 || modifier.actionId == 1)) {
                    excludeModifierIds.add(modifier.id)
                    modifier.action = ModifierAction.getModifierActionByActionId(2)
                    customizationCoordinator.updateAppliedModifiers(modifier)
                }
            }
        }
    }

    /**
     * Counts the applied items in the group from the shared row list. It reads that state and
     * changes no modifier or coordinator state itself.
     */
    private fun validateGroupMax(modifierGroup: ModifierInstanceGroup?, updatedInstance: ModifierInstance?) {
        val excludeModifierIds = ArrayList<Int>()
        val enableAddModifier = ArrayList<Int>()
        val totalAppliedInGroup = getTotalAppliedInGroup(modifierGroup)
        var isMaxAdded = false
        if (modifierGroup != null) {
            // True when one more applied item would exactly reach maxItemsAvailable. For example,
            // a maximum of 3 with 2 already applied.
            if (totalAppliedInGroup + 1 == modifierGroup.maxItemsAvailable) {
                isMaxAdded = true
            }
        }
        if (isMaxAdded) {
            if (updatedInstance!!.isQuantityStyle || updatedInstance.actionId == -1 || updatedInstance.actionId == 2) {
                for (modifier in modifierGroup!!.modifiers) {
                    if ((modifier.id != updatedInstance.id) && (modifier.actionId == -1 || modifier.actionId == 2)) {
                        excludeModifierIds.add(modifier.id)
                    } else {
                        enableAddModifier.add(modifier.id)
                    }
                }
            }

        }
        // Covers a group already at or above its maximum where the edit is not a removal (action
        // id 2). A null group throws here through the !! dereference.
        if (totalAppliedInGroup >= modifierGroup!!.maxItemsAvailable && updatedInstance?.actionId != 2) {
            for (modifier in modifierGroup.modifiers) {
                if (((modifier.id != updatedInstance?.id)) && (modifier.actionId == -1 || modifier.actionId == 2)) {
                    excludeModifierIds.add(modifier.id)
                } else {
                    enableAddModifier.add(modifier.id)
                }
            }
        }
    }

    /**
     * Skips group header rows, rows from other groups, and rows whose action id is -1 or 2.
     * Quantity-style rows add their quantity and other rows add 1, so cheese x2, bacon and onion
     * removed give 3.
     */
    private fun getTotalAppliedInGroup(modifierGroup: ModifierInstanceGroup?): Int {
        var totalApplied = 0
        if (modifierInstanceGroups != null) for (item in modifierInstanceGroups!!) {
            if (!item.isGroup && (modifierGroup != null && item.modifier.groupId == modifierGroup.modifierGroupId && !(item.modifier.actionId == -1 || item.modifier.actionId == 2))) {
                if (item.modifier.isQuantityStyle) {
                    totalApplied += item.modifier.quantity
                } else {
                    totalApplied += 1
                }
            }
        }
        return totalApplied
    }

    /**
     * Keeps the list reference itself, so later changes to that list are seen by the group counts.
     */
    fun setModifiersGroups(modifierGroups: MutableList<ModifierGroupItem>) {
        this.modifierInstanceGroups = modifierGroups
    }

    /**
     * A null quantity throws NullPointerException at the !! dereference. Quantity 0 sets action id
     * 2 and any other value sets id 0, before the same validation as action changes.
     */
    fun handleQuantityChanges(item: ModifierGroupItem?, newQuantity: Int?, coordinator: ItemCustomizationCoordinator) {
        val updatedInstance = item?.modifier
        updatedInstance?.quantity = newQuantity!!

        if (newQuantity != null && newQuantity == 0) {
            updatedInstance?.action = ModifierAction.getModifierActionByActionId(2)
        } else {
            updatedInstance?.action = ModifierAction.getModifierActionByActionId(0)
        }
        validateGroupsAndUpdateModifiers(item, updatedInstance, coordinator)
    }

    /**
     * Returns the matching row itself, comparing componentId with the decimal string of id. The
     * main list is searched before the extra one, so the main list wins on duplicates, and null is
     * returned when neither list matches.
     */
    fun findComponentIndex(mModifierInstanceGroups: List<ModifierGroupItem>, extraModifierInstanceGroups: List<ModifierGroupItem>, id: Int): ModifierGroupItem? {
        for (item in mModifierInstanceGroups) {
            if (item.modifier.componentId == id.toString()) {
                return item
            }
        }
        for (item in extraModifierInstanceGroups) {
            if (item.modifier.componentId == id.toString()) {
                return item
            }
        }
        return null
    }

   /**
    * Only the change to the remove mark is handled, so any other bottom text leaves the top
    * label's colour as it is.
    */
   fun setTextWatcher(textViewBottom: TextView, textViewTop: TextView) {
        textViewBottom.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Restores the top label colour once the bottom label shows the remove mark
            override fun afterTextChanged(s: Editable?) {
                // The match is exact and case-sensitive, so a lowercase "x" does not trigger it.
                if (s.toString() == "X") {
                    textViewTop.setTextColor(ContextCompat.getColor(textViewTop.context, R.color.evretro_medium_text))
                }
            }
        })
    }

    }
