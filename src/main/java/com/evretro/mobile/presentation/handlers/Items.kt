/*
 * One list entry with flags for its cancel control and swapping.
 */
package com.evretro.mobile.presentation.handlers

data class Items (
    val name: String,
    val cost: String,
    var id: Int,
    var index: Int,
    var cancelVisibility: Boolean,
    var isSwappable: Boolean
)
