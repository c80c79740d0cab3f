/*
 * Captures a bag and an optional message, then passes both to each observer it is invoked with
 * through onInvalidItem.
 */
package com.evretro.mobile.core.order.bag

import com.evretro.mobile.presentation.model.bag.ShoppingBag

internal class NotifyInvalidItem(private val bag: ShoppingBag, private val message: String?) : Function1<ShoppingBagCore.BagObserver, Unit> {
    override fun invoke(observer: ShoppingBagCore.BagObserver) = observer.onInvalidItem(bag, message)
}
