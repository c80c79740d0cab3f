/*
 * Holds two shared constants: a limit of 4 and a two-newline separator.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup

object PickupChooseFlowConstants {
    const val MAX_CLONFLICTED_ITEMS = 4
    const val BREAKERS = "\n\n"
}
