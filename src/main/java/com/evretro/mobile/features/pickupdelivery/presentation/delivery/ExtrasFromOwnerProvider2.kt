/*
 * Supplies the CreationExtras for ViewModel creation, decided each time it is invoked.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

/** Uses the given extras, else the owner's default extras, else empty extras. */
class ExtrasFromOwnerProvider2(
    private val extrasProducer: Function0<CreationExtras>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {

    /**
     * The owner lazy is read only when extrasProducer is null, since a given producer always
     * yields non-null extras.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
}
