/*
 * One row of the "your changes" list on the item detail screen: the changed modifiers shown
 * together on that row.
 */
package com.evretro.mobile.presentation.handlers

data class ItemChangesList(
    val items: MutableList<Items>
)
