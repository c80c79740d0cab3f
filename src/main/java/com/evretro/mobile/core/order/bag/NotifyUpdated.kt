/*
 * Holds one bag and, when invoked with an observer, passes it to that observer's onUpdated
 * callback.
 */
package com.evretro.mobile.core.order.bag

import com.evretro.mobile.presentation.model.bag.ShoppingBag

internal class NotifyUpdated(private val bag: ShoppingBag) : Function1<ShoppingBagCore.BagObserver, Unit> {
    override fun invoke(observer: ShoppingBagCore.BagObserver) = observer.onUpdated(bag)
}
