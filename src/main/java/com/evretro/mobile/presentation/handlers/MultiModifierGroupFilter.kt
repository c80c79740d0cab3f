/*
 * Predicate that rejects modifier group items whose group holds exactly one modifier.
 */
package com.evretro.mobile.presentation.handlers

import com.evretro.mobile.presentation.util.ModifierGroupItem

internal object MultiModifierGroupFilter : (ModifierGroupItem) -> Boolean {
    override fun invoke(item: ModifierGroupItem): Boolean {
        return item.group.modifiers.size != 1
    }
}
