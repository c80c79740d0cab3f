/*
 * Carries a bag and an optional message, and passes both to each observer it is invoked with
 * through onUpdateFail.
 */
package com.evretro.mobile.core.order.bag

import com.evretro.mobile.presentation.model.bag.ShoppingBag

internal class NotifyUpdateFail(private val bag: ShoppingBag, private val message: String?) : Function1<ShoppingBagCore.BagObserver, Unit> {
    override fun invoke(observer: ShoppingBagCore.BagObserver) = observer.onUpdateFail(bag, message)
}
