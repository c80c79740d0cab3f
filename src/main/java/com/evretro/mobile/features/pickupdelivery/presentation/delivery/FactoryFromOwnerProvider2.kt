/*
 * Chooses the ViewModel factory at call time, and always forces the lazy owner.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

/** Uses the owner's default factory, falling back to the fragment's. */
class FactoryFromOwnerProvider2(
    val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {

    /**
     * Falls back to the fragment's default factory only when the owner does not implement
     * HasDefaultViewModelProviderFactory, as with a plain ViewModelStoreOwner.
     */
    override fun invoke(): ViewModelProvider.Factory =
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}
