/*
 * Delivers each emitted EvretroLocation unchanged to handleEvretroLocationBySiteIdSuccess and adapts
 * that method to a (EvretroLocation) -> Unit callback.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import com.evretro.mobile.presentation.model.EvretroLocation

private class EvretroLocationObserver(
    private val fragment: DeliveryChooseFlowFragment,
) : (EvretroLocation) -> Unit {
    override fun invoke(it: EvretroLocation) {
        fragment.handleEvretroLocationBySiteIdSuccess(it)
    }
}
