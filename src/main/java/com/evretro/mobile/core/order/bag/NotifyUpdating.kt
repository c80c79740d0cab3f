/*
 * A stateless singleton that calls onUpdating on whichever bag observer it is invoked with.
 */
package com.evretro.mobile.core.order.bag

internal object NotifyUpdating : Function1<ShoppingBagCore.BagObserver, Unit> {
    override fun invoke(observer: ShoppingBagCore.BagObserver) = observer.onUpdating()
}
