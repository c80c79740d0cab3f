/*
 * Predicate matching a modifier group item whose group id equals the given modifier instance's
 * group id.
 */
package com.evretro.mobile.presentation.handlers

import com.evretro.mobile.presentation.model.menu.ModifierInstance
import com.evretro.mobile.presentation.util.ModifierGroupItem

internal class ModifierGroupMatch(private val instance: ModifierInstance) :
    (ModifierGroupItem) -> Boolean {
    override fun invoke(item: ModifierGroupItem): Boolean {
        return item.group.modifierGroupId.equals(instance.groupId)
    }
}
