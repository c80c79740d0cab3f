/*
 * Holds one bag and, when invoked with an observer, passes that bag to the observer's onRestored.
 */
package com.evretro.mobile.core.order.bag

import com.evretro.mobile.presentation.model.bag.ShoppingBag

internal class NotifyRestored(private val bag: ShoppingBag) : Function1<ShoppingBagCore.BagObserver, Unit> {
    override fun invoke(observer: ShoppingBagCore.BagObserver) = observer.onRestored(bag)
}
