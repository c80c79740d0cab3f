/*
 * Passes each emitted Menu to the fragment's handleBagConflict and keeps no state of its own.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import com.evretro.mobile.presentation.model.menu.Menu

private class BagConflictObserver(
    private val fragment: DeliveryChooseFlowFragment,
) : (Menu) -> Unit {
    override fun invoke(it: Menu) {
        fragment.handleBagConflict(it)
    }
}
