/*
 * Delegates straight to the wrapped producer on each call, without caching its result.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class OwnerProducerWrapper(private val ownerProducer: Function0<ViewModelStoreOwner>) :
    Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke()
}
