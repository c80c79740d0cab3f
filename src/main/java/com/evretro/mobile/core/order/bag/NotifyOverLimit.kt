/*
 * Captures a bag and an optional message, then passes both to each observer it is invoked with
 * through onOverLimit.
 */
package com.evretro.mobile.core.order.bag

import com.evretro.mobile.presentation.model.bag.ShoppingBag

internal class NotifyOverLimit(private val bag: ShoppingBag, private val message: String?) : Function1<ShoppingBagCore.BagObserver, Unit> {
    override fun invoke(observer: ShoppingBagCore.BagObserver) = observer.onOverLimit(bag, message)
}
