/*
 * Produces the CreationExtras used when a ViewModel is created, resolved at call time.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

/** Uses the given extras, else the owner's default extras, else empty extras. */
class ExtrasFromOwnerProvider(
    val extrasProducer: Function0<CreationExtras>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {

    /**
     * The owner lazy is forced only when extrasProducer is null, because a given producer always
     * returns non-null extras.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
}
