/*
 * Returns the producer's CreationExtras when a producer is set and yields a non-null value; a
 * missing producer or a null result falls back to the host activity's
 * defaultViewModelCreationExtras.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        var extras: CreationExtras? = extrasProducer?.invoke()
        if (extras == null) {
            extras = fragment.requireActivity().defaultViewModelCreationExtras
        }
        return extras
    }
}
