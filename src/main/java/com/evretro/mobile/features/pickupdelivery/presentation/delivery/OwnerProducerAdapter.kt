/*
 * Forwards each call to the wrapped producer, so every invoke runs it again and nothing is cached.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class OwnerProducerAdapter(private val ownerProducer: Function0<ViewModelStoreOwner>) :
    Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke()
}
