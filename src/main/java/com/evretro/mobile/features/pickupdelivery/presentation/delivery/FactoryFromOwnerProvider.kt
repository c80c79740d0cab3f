/*
 * Picks the ViewModel factory at call time, and always forces the lazy owner to do so.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

/** Uses the owner's default factory, falling back to the fragment's. */
class FactoryFromOwnerProvider(
    val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {

    /**
     * The fragment's factory is used only when the owner does not implement
     * HasDefaultViewModelProviderFactory; for example, a plain ViewModelStoreOwner falls back
     * here.
     */
    override fun invoke(): ViewModelProvider.Factory =
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}
