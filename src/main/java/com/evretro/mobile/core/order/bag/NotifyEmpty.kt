/*
 * A stateless callback that calls onEmpty on whichever bag observer it is invoked with.
 */
package com.evretro.mobile.core.order.bag

internal object NotifyEmpty : Function1<ShoppingBagCore.BagObserver, Unit> {
    override fun invoke(observer: ShoppingBagCore.BagObserver) = observer.onEmpty()
}
