/*
 * Fetches the store from the lazy owner; the first call forces the lazy, and later calls reuse
 * that owner.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

class StoreFromOwnerProvider2(val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
