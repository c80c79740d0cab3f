/*
 * Callbacks that a modifier list raises to its host. Most of them pass the affected
 * ModifierGroupItem, and some also pass its position or an isBasics flag.
 */
package com.evretro.mobile.presentation.util

import android.widget.TextView
import com.evretro.mobile.presentation.model.menu.ModifierInstance

interface WhatsOnItItemListener {

    fun onSaveItemClick(modifier: ModifierGroupItem, position: Int)

    fun onModifierItemClick(modifier: ModifierGroupItem, position: Int)

    /**
     * The implementation writes the modifier's price into the given TextView.
     */
    fun updateModifierPrice(modifier: ModifierInstance, modifierPrice: TextView)

    fun handleAmountChanges(
        item: ModifierGroupItem,
        shortName: String,
        position: Int,
        isBasics: Boolean
    )

    fun handleQuantityChanges(
        item: ModifierGroupItem,
        newQuantity: Int,
        isBasics: Boolean
    )

    fun handleRemovalOfDefaultModifier(item: ModifierGroupItem)

    fun handleAddRemAddExtraSection(
        item: ModifierGroupItem
    )

    fun handleUndoRemoval(item: ModifierGroupItem)
}
