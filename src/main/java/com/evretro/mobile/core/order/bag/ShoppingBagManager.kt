/*
 * Keeps the shopping bag in persistence and coordinates every change to it. Most operations
 * restore the bag from ShoppingBagPersistence, change it, then call getTaxAndTotal. That call
 * either saves an empty bag and reports EMPTY, or asks OrderCore for tax and total and saves the
 * result. Observers in the companion's shared queue hear UPDATING before a change is priced, then
 * UPDATED, EMPTY or ERROR once it settles. restore and changeLocation move the bag to the
 * customer's current location, fetching the site menu through MenuCore when needed, while offers
 * and rewards are mirrored into the bag's PromoCode id lists.
 */
package com.evretro.mobile.core.order.bag

import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.RewardRedeemedEvent
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore.BagObserver
import com.evretro.mobile.core.order.bag.ShoppingBagCore.BagObserver.BagStatus
import com.evretro.mobile.core.order.bag.ShoppingBagCore.ChangeLocationListener
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.model.location.DeliveryEstimate
import com.evretro.mobile.model.vehicle.VehicleColor
import com.evretro.mobile.model.vehicle.VehicleType
import com.evretro.mobile.network.model.PromoCode
import com.evretro.mobile.network.model.ServiceOrder
import com.evretro.mobile.persistence.manager.customer.CustomerPersistence
import com.evretro.mobile.persistence.manager.delivery.DeliveryPersistence
import com.evretro.mobile.persistence.manager.menu.ShoppingBagPersistence
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.PaymentType
import com.evretro.mobile.presentation.model.RecentOrder
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.model.menu.MenuItem
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import java9.util.stream.StreamSupport
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Every dependency is nullable. A null persistence turns most reads into null and most writes into
 * no-ops, but members that use !!, such as isEmpty, size, canAddItem and orderMode, throw instead.
 * Observers and lastItemAdded live in the companion, so every instance shares them.
 */
open class ShoppingBagManager(
        private val mShoppingBagPersistence: ShoppingBagPersistence?,
        private val mCustomerPersistence: CustomerPersistence?,
        internal val mDeliveryPersistence: DeliveryPersistence?,
        internal val mMenuCore: MenuCore?,
        private val mOrderCore: OrderCore?,
        internal val mAnalyticsCore: AnalyticsCore?
): ShoppingBagCore {
    /* Tracking Info */
    var pageType: String = "check out"

    /**
     * A null location throws before anything else happens. The default country code is set from
     * the location first. The new bag takes the offer and reward of the currently saved bag,
     * because getOffer and reward read persistence, and then it replaces the saved bag.
     */
    override fun createBagForLocation(location: EvretroLocation?): ShoppingBag {
        LocaleUtil.setDefaultCountryCode(location!!.country, false)

        val bag = ShoppingBag()

        bag.location = location
        bag.offer = getOffer()
        bag.setmReward(reward)

        mShoppingBagPersistence?.saveBag(bag)

        return bag
    }

    override fun restore(listener: CoreBaseResponseListener<ShoppingBag>?) {
        // This is a full restore: the bag follows the current location and, once ready, observers
        // are notified and the bag is repriced.
        restore(checkItemOnSameLocation = false, updateLocation = true, updateContent = true, listener = listener)
    }

    override fun restore(observer: BagObserver) {
        // The observer joins the shared queue before restoring, so it receives the RESTORED and
        // UPDATING notifications this restore sends. It stays registered until removeBagObserver
        // is called.
        sBagObservers.add(observer)
        restore(checkItemOnSameLocation = false, updateLocation = true, updateContent = true, listener = null)
    }

    /**
     * This read is synchronized on this manager, like addItem, addItems, both updateItem overloads
     * and removeItem, so on one instance it does not run inside those edits.
     */
    @Synchronized
    override fun getCurrentShoppingBag(): ShoppingBag? = mShoppingBagPersistence?.restore()

    override fun restoreWithoutUpdatingContent(listener: CoreBaseResponseListener<ShoppingBag>?) {
        // The bag follows the current location and the menu is refetched if needed, but only the
        // listener hears back: no observer notification and no tax and total request.
        restore(
                checkItemOnSameLocation = false,
                updateLocation = true,
                updateContent = false,
                listener = listener
        )
    }

    /**
     * Restores the saved bag, creating one for the current location if there is none, and moves it to the
     * current location when the location ids differ. The site menu is fetched again when the location changed
     * or the bag has no order modes.
     *
     * @param checkItemOnSameLocation When true, the bag is always moved to the current location and the site menu is fetched again.
     */
    private fun restore(checkItemOnSameLocation: Boolean, updateLocation: Boolean, updateContent: Boolean, listener: CoreBaseResponseListener<ShoppingBag>?) {
        var bag = mShoppingBagPersistence?.restore()
        val currentLocation = location

        // A missing bag, or one without a location, is replaced by a fresh bag for the current
        // location, and createBagForLocation also saves that bag.
        if(bag == null || bag.location == null) {
            bag = createBagForLocation(currentLocation)
        }

        var hasLocationChanged = false

        if(checkItemOnSameLocation){
            bag.location = currentLocation
            hasLocationChanged = true
        } else if(updateLocation && !currentLocation?.id.equals(bag.location.id, true)) {
            bag.location = currentLocation
            hasLocationChanged = true
        }

        // The address is looked up before the asynchronous menu fetch and reused inside its
        // callback. It is non-null only when the bag's order mode id is 3.
        val deliveryAddress = getDeliveryAddressForDeliveryOrderMode(bag)

        // For example, a bag at an unchanged location whose orderModes list is empty still goes
        // through getSiteMenu before the listener hears anything.
        if(hasLocationChanged || bag.orderModes == null || bag.orderModes.isEmpty() || checkItemOnSameLocation) {
            // The bag is held in a val so the anonymous callback captures a fixed reference.
            val currentBag = bag

            mMenuCore?.getSiteMenu(bag.location, object: MenuCore.MenuFetchCallback {
                override fun onCompletionSuccess(response: Menu?) {
                    // The bag takes the site's order modes from the fetched menu and is saved with
                    // its location. The listener is told before the observers.
                    currentBag.orderModes = response?.orderModes
                    mShoppingBagPersistence?.saveBag(currentBag)
                    listener?.onCompletionSuccess(currentBag)

                    if(updateContent) {
                        notifyObservers(BagStatus.RESTORED, currentBag)
                        notifyObservers(BagStatus.UPDATING)
                        getTaxAndTotal(currentBag, deliveryAddress)
                    }
                }

                // On failure only the listener is told: observers get nothing and the bag is not
                // repriced.
                override fun onCompletionFailed(throwable: Throwable?) = listener?.onCompletionFailed(throwable) ?: Unit
            })

        } else {
            // No menu fetch is needed, so the listener and observers are told synchronously, in
            // the same order as the callback path.
            listener?.onCompletionSuccess(bag)

            if(updateContent) {
                notifyObservers(BagStatus.RESTORED, bag)
                notifyObservers(BagStatus.UPDATING)
                getTaxAndTotal(bag, deliveryAddress)
            }
        }
    }

    override fun changeLocation(location: EvretroLocation, listener: ChangeLocationListener) = changeLocation(location, false, listener)

    /**
     * This runs restore with updateLocation off, so the bag keeps its saved location unless
     * checkItemOnSameLocation forces the current one. A null flag throws. The location argument is
     * used only in the comparison inside the callback.
     */
    override fun changeLocation(location: EvretroLocation, checkItemOnSameLocation: Boolean?, listener: ChangeLocationListener){
        restore(checkItemOnSameLocation = checkItemOnSameLocation!!, updateLocation = false, updateContent = false, listener = object: CoreBaseResponseListener<ShoppingBag> {
            override fun onCompletionSuccess(response: ShoppingBag?) {
                // The caller is told before the saved bag is cleared.
                listener.onCompletionSuccess(response!!, emptyList())

                var oldLocation = response?.location

                // When the restored bag had no location, the customer's current location is used
                // as the old location.
                if(oldLocation == null) {
                    oldLocation = this@ShoppingBagManager.location
                }

                // The locations are compared with equals. The saved bag is cleared when the
                // requested location differs from the bag's, for example a bag restored for one
                // location and a request for another.
                if(location != oldLocation) {
                    mShoppingBagPersistence?.clear()
                }
            }

            override fun onCompletionFailed(throwable: Throwable?) {
                listener.onCompletionFailure(throwable?.message)
            }
        })
    }

    /**
     * This is true when the current location supports mobile ordering or the order mode id is 3.
     * The !! on hasMobileOrder is evaluated first, so a null location throws even for mode id 3.
     */
    override fun isAvailable(): Boolean {
        val location = location
        val orderMode = orderMode
        val isDeliveryOrder = orderMode != null && orderMode.id == OrderMode.DELIVERY_ID

        return location?.hasMobileOrder!! || isDeliveryOrder
    }

    /**
     * This throws NullPointerException when persistence is null.
     */
    override val isEmpty: Boolean get() = mShoppingBagPersistence?.isEmpty()!!

    override fun size(): Int {
        return mShoppingBagPersistence?.size()!!
    }

    override fun clear() {
        // This raises sIsClearing, which getTaxAndTotal lowers again once it sends a nonempty bag
        // for pricing. Observers are not notified here.
        sIsClearing.set(true)
        mShoppingBagPersistence?.clear()
        mDeliveryPersistence?.clearDeliveryAddress()
    }

    override fun emptyBag() {
        // removeOffer and removeRewards each restore, notify UPDATING and reprice on their own.
        // The bag emptied here is saved after they run, and EMPTY is the last status sent.
        val bag = mShoppingBagPersistence?.restore()
        bag?.removeAllItem()
        removeOffer()
        removeRewards()
        bag?.upsellItemsAdded = 0
        mShoppingBagPersistence?.saveBag(bag)
        notifyObservers(BagStatus.EMPTY)
    }

    override fun getDeliveryEstimate(): DeliveryEstimate? {
        val bag = mShoppingBagPersistence?.restore()

        return bag?.deliveryEstimate
    }

    /**
     * This returns false for a null item or when no bag is saved. Otherwise it wraps the sales
     * item with an empty chosen-item list and goes through addItem, which reprices.
     */
    override fun addSalesItem(salesItem: SalesItem?): Boolean {
        if(salesItem == null) {
            return false
        }

        // The restored bag is used only to check that one exists.
        mShoppingBagPersistence?.restore() ?: return false

        val item = BagItem(salesItem, ArrayList())
        addItem(item)

        return true
    }

    /**
     * This rebuilds the bag from a recent order: it switches the current location to the order's,
     * starts a fresh bag there, and converts the order's items through getItemsAsBagItems. A null
     * recentOrder throws, and an order without a location returns without calling the listener.
     */
    override fun updateBagFromOrder(recentOrder: RecentOrder?, listener: CoreBaseResponselessListener?) {
        if(recentOrder!!.location == null) {
            return
        }

        var location: EvretroLocation? = mCustomerPersistence?.loadCurrentLocation()

        // The order's location is saved as the current one only when it differs.
        if(location != recentOrder.location) {
            location = recentOrder.location
            mCustomerPersistence?.saveCurrentLocation(location)
        }

        // Observers receive this separate bag as RESTORED. It takes the menu type from the
        // still-saved bag before createBagForLocation replaces it.
        val bagWithoutUpdatingContent = ShoppingBag()
        bagWithoutUpdatingContent.orderMenuType = orderMenuType

        val bag = createBagForLocation(location)
        // The address is computed now, from the new bag's order mode.
        val deliveryAddress = getDeliveryAddressForDeliveryOrderMode(bag)

        recentOrder.getItemsAsBagItems(mMenuCore, object: CoreBaseResponseListener<List<BagItem>> {
            override fun onCompletionSuccess(bagItems: List<BagItem>?) {
                // A null conversion result ends the callback without calling the listener.
                if(bagItems == null) {
                    return
                }

                // Each order line is paired with a converted item by menu item id, sales item id
                // and quantity. Lines whose index is at or past the end of bagItems are skipped,
                // so with 5 order lines and 3 converted items only the first 3 lines are
                // considered.
                val bagItemsMatcher = ArrayList(bagItems)
                for(bagItem in recentOrder.lineItems!!) {
                    if(recentOrder.lineItems!!.indexOf(bagItem) < bagItems.size) {

                        // The ids and quantity use !!, so a line missing any of them throws.
                        var bagItemToAdd = getMatchingBagItem(bagItemsMatcher, bagItem.menuItemId!!, bagItem.salesItemId!!, bagItem.quantity!!)
                        if(bagItemToAdd != null) {
                            bag.items.add(bagItemToAdd)
                        } else {
                            continue
                        }

                        // The item is already in the bag, so quantity and size are set on that
                        // same reference. A size of 0 leaves the converted item's size id as it
                        // was.
                        bagItemToAdd.quantity = bagItem.quantity!!

                        val size = bagItem.size

                        if(size != 0) {
                            bagItemToAdd.sizeId = size
                        }
                    }
                }

                // Order mode, order modes, order id, payment type and location are copied onto the
                // bag that observers receive.
                bagWithoutUpdatingContent.orderMode = recentOrder.orderMode
                bagWithoutUpdatingContent.orderModes = recentOrder.orderModes
                bagWithoutUpdatingContent.orderId = recentOrder.orderId!!
                bagWithoutUpdatingContent.paymentType = recentOrder.paymentType
                bagWithoutUpdatingContent.location = recentOrder.location

                if (bag.totalItemCount != 0 ) { // if shoppingBag.size in recent order is 0 then do not restore recent order
                    for (observer in sBagObservers) {
                        observer.onRestored(bagWithoutUpdatingContent)
                        observer.onUpdating()
                    }

                    // The order's delivery address is stored, with a null one clearing the stored
                    // address. The new bag is then priced with the address computed before the
                    // conversion.
                    setDeliveryAddress(recentOrder.deliveryAddress)
                    getTaxAndTotal(bag, deliveryAddress)
                }

                // The listener is called whether or not observers were notified above.
                listener?.onCompletionSuccess()
            }

            override fun onCompletionFailed(throwable: Throwable?) {
                listener?.onCompletionFailed(throwable)
            }
        })
    }

    /**
     * This returns -1 when no bag is saved, and the deliveryAddress getter treats any id not above
     * zero as no order id.
     */
    override fun getOrderId(): Long {
        val bag = mShoppingBagPersistence?.restore() ?: return -1L

        return bag.orderId
    }

    override fun getOrderStatus(): OrderStatus? {
        val bag = mShoppingBagPersistence?.restore()

        return bag?.status
    }

    override fun setPaymentType(paymentType: PaymentType?) {
        val bag = mShoppingBagPersistence?.restore()

        bag?.paymentType = paymentType

        // The save is called even when restore returned null, and then receives null.
        mShoppingBagPersistence?.saveBag(bag)
    }

    override val hasOffer: Boolean
        get() = getOffer() != null

    override fun getOffer(): Offer? {
        return mShoppingBagPersistence?.restore()?.offer
    }

    override fun setOffer(offer: Offer) {
        val bag = mShoppingBagPersistence?.restore()

        // This acts only when a different Offer instance is given, by reference comparison, so
        // passing the same instance again changes nothing.
        if(bag != null && bag.offer !== offer) {
            bag.offer = offer

            mAnalyticsCore?.trackDigitalApplyOfferRedemptionEvent(offer.offerTitle)

            if (bag.getmPromoCodes() == null)
                bag.setmPromoCodes(PromoCode())

            bag.getmPromoCodes().offers.clear()
            // The promo code offer list is reset to hold just this offer's id, parsed with toInt,
            // so a non-numeric offerId throws NumberFormatException. Only UPDATING is sent; this
            // method has no getTaxAndTotal or save call.
            bag.getmPromoCodes().offers.add(offer.offerId.toInt())

            notifyObservers(BagStatus.UPDATING)
        }
    }

    override fun removeOffer() {
        // This clears the offer and the promo code offer ids, creating an empty PromoCode when
        // there is none, then reprices. getTaxAndTotal throws when no bag is saved.
        val bag = mShoppingBagPersistence?.restore()

        bag?.offer = null

        if (bag?.getmPromoCodes() == null && bag != null)
            bag.setmPromoCodes(PromoCode())

        if (bag?.offer != null) {
            bag.offer = null
        }

        bag?.getmPromoCodes()?.offers?.clear()

        notifyObservers(BagStatus.UPDATING)
        getTaxAndTotal(bag)
    }

    override var reward: Offer?
        get() {
            val bag = mShoppingBagPersistence?.restore()

            return bag?.getmReward()
        }
        set(reward) {
            val bag = mShoppingBagPersistence?.restore()

            if (bag?.getmReward()?.offerTitle != null) {
                mAnalyticsCore?.trackRemoveRewardRedemptionEvent(bag.getmReward().offerTitle)
            }

            // Further changes happen only for a different instance: the new reward replaces the
            // old, and the promo code reward list is reset to the new id when there is one. As
            // with setOffer, UPDATING is sent but nothing is repriced or saved here.
            if(bag?.getmReward() !== reward) {

                bag?.setmReward(reward)

                mAnalyticsCore?.trackDigitalApplyRewardRedemptionEvent(reward?.offerTitle)

                if (bag?.getmPromoCodes() == null && bag != null)
                    bag.setmPromoCodes(PromoCode())

                bag?.getmPromoCodes()?.rewards?.clear()

                if(reward != null && reward.offerId != null) {
                    val rewardId = reward.offerId.toInt()
                    bag?.getmPromoCodes()?.rewards?.add(rewardId)
                }


                notifyObservers(BagStatus.UPDATING)
            }
        }

    override fun removeRewards() {
        // This mirrors removeOffer for the reward: it clears the reward and the promo code reward
        // ids, then notifies and reprices.
        val bag = mShoppingBagPersistence?.restore()

        bag?.setmReward(null)

        if (bag?.getmPromoCodes() == null && bag != null)
            bag.setmPromoCodes(PromoCode())

        if (bag?.getmReward() != null) {
            bag.setmReward(null)
        }

        bag?.getmPromoCodes()?.rewards?.clear()

        notifyObservers(BagStatus.UPDATING)
        getTaxAndTotal(bag)
    }

    /**
     * This throws when persistence is null or no bag is saved.
     */
    override fun canAddItem(item: BagItem) = mShoppingBagPersistence?.restore()?.canAddItem(item)!!

    /**
     * Appends the new Item.
     */
    @Synchronized
    override fun addItem(item: BagItem?){
        // Observers hear UPDATING before the bag is restored. A null item is passed to bag.addItem
        // and then throws at the isReward check.
        notifyObservers(BagStatus.UPDATING)

        val bag = mShoppingBagPersistence?.restore()

        bag?.addItem(item)

        // The companion field is shared by every instance, so lastItemAdded reflects the latest
        // add through any manager.
        Companion.lastItemAdded = item

        if(item!!.isReward) {
            mAnalyticsCore?.trackEvent(
                RewardRedeemedEvent().apply {
                    redeemedReward = item.displayName
                }
            )
        }

        // getTaxAndTotal saves the bag, either directly when it has no line items or after the
        // pricing call.
        getTaxAndTotal(bag)
    }

    /**
     * Appends the new Item and saves the bag without recalculating tax and total,
     * unless an offer is applied outside the US region.
     */
    override fun addItemWithoutUpdatingContent(item: BagItem?){
        val bag = mShoppingBagPersistence?.restore()

        // Outside the US, with an offer on the bag, the item goes through addItem, which reprices;
        // afterwards updateSavedBag saves the bag restored at the start of this method.
        if(!LocaleUtil.isUSRegion() && bag?.offer != null) {
            addItem(item)
            updateSavedBag(bag)
        } else {
            // Otherwise the item is added and saved with only UPDATING sent; no UPDATED follows
            // from this path.
            notifyObservers(BagStatus.UPDATING)

            bag?.addItem(item)

            Companion.lastItemAdded = item

            updateSavedBag(bag)

            if(item!!.isReward){
                mAnalyticsCore?.trackEvent(
                    RewardRedeemedEvent().apply {
                        redeemedReward = item.displayName
                    }
                )
            }
        }
    }

    override val lastItemAdded: BagItem?
        get() = Companion.lastItemAdded

    override fun resetLastItemAdded() {
        Companion.lastItemAdded = null
    }

    /**
     * A bag is ready only with both an order mode and a payment type; no saved bag gives false.
     */
    override val isReadyToSubmit: Boolean
        get() {
            val bag = mShoppingBagPersistence?.restore()

            return bag?.orderMode != null && bag.paymentType != null
        }

    @Synchronized
    override fun addItems(items: List<BagItem>) {
        notifyObservers(BagStatus.UPDATING)

        val bag = mShoppingBagPersistence?.restore()

        // Items are added in list order. In the US, or when no offer is applied, every item is
        // added; otherwise each item must pass the bag's canAddItem. A single pricing call follows
        // for the whole list.
        StreamSupport.stream(items).forEachOrdered { bagItem ->
            if (LocaleUtil.isUSRegion() || bag?.offer == null || bag.canAddItem(bagItem))
                bag?.addItem(bagItem)
        }

        getTaxAndTotal(bag)
    }

    /**
     * Appends the items without updating content.
     */
    override fun addItemsWithoutUpdatingContent(items: List<BagItem>) {
        val bag = mShoppingBagPersistence?.restore()

        // This uses the same filter as addItems, but this method makes no save or pricing call.
        // UPDATING is sent only after the items are added.
        StreamSupport.stream(items).forEachOrdered { bagItem ->
            if (LocaleUtil.isUSRegion() || bag?.offer == null || bag.canAddItem(bagItem)) {
                bag?.addItem(bagItem)
            }
        }

        notifyObservers(BagStatus.UPDATING)
    }

    @Synchronized
    override fun updateItem(index: Int, item: BagItem){
        notifyObservers(BagStatus.UPDATING)

        val bag = mShoppingBagPersistence?.restore()

        // The position is handed to the bag's own updateItem, then the bag is repriced.
        bag?.updateItem(index, item)

        getTaxAndTotal(bag)
    }

    @Synchronized
    override fun updateItem(item: BagItem) {
        notifyObservers(BagStatus.UPDATING)

        val bag = mShoppingBagPersistence?.restore()

        // The item is handed to the bag's own updateItem, then the bag is repriced.
        bag?.updateItem(item)

        getTaxAndTotal(bag)
    }

    override val items: List<BagItem>?
        get() {
        val bag = mShoppingBagPersistence?.restore()

        return bag?.items
    }

    override val orderMode: OrderMode?
        get() {
            // Unlike most getters here, this one and orderModes throw when persistence is null.
            val bag = mShoppingBagPersistence!!.restore()

            return bag?.orderMode
        }

    override val orderModes: MutableList<OrderMode>?
        get() {
            val bag = mShoppingBagPersistence!!.restore()

            return bag?.orderModes
        }

    override val deliveryAddress: DeliveryAddress?
        get() {
            // The order id is passed as text only when positive, so id 42 becomes "42" and -1
            // becomes null.
            val orderId = getOrderId()
            var orderIdString: String? = null

            if (orderId > 0)
                orderIdString = orderId.toString()

            return mDeliveryPersistence?.fetchDeliveryAddress(orderIdString)
        }

    override fun setDeliveryAddress(deliveryAddress: DeliveryAddress?) {
        if (deliveryAddress == null) {
            mDeliveryPersistence?.clearDeliveryAddress()
        } else {
            mDeliveryPersistence?.updateDeliveryAddress(deliveryAddress, null)
        }
    }

    override fun setDeliveryAddressType(deliveryAddressType: String?) {
        val bag = mShoppingBagPersistence?.restore()
        bag?.addressType = deliveryAddressType
        // Unlike setOrderMode, this saves the bag directly without notifying observers or
        // repricing.
        updateSavedBag(bag)
    }

    override fun setOrderMode(mode: OrderMode?) {
        val bag = mShoppingBagPersistence?.restore()

        // The check is by reference; the bag is repriced only when a different OrderMode instance
        // is set.
        if (bag?.orderMode !== mode) {
            bag?.orderMode = mode

            notifyObservers(BagStatus.UPDATING)
            getTaxAndTotal(bag)
        }
    }

    /**
     * This changes the mode without repricing, unlike setOrderMode. The menu type is set only when
     * it is non-null and differs.
     */
    override fun setOrderModeAndType(mode: OrderMode?, inMenuType: Menu.MenuType?) {
        val bag = mShoppingBagPersistence?.restore()

        if (bag?.orderMode !== mode) {
            bag?.orderMode = mode

            notifyObservers(BagStatus.UPDATING)
        }

        if (bag != null && inMenuType != null && bag.orderMenuType != inMenuType) {
            bag.orderMenuType = inMenuType
        }
    }

    //check on items when items are mixed of breakfast and lunch
    override fun checkDayPartItem(bagItems: ArrayList<BagItem>, listener: CoreBaseResponselessListener?) {
        // With no current location nothing happens and the listener is never called. Each item and
        // then its chosen items are checked against the site menu, and the first failure calls
        // onCompletionFailed(null) and stops.
        val location = location

        if(location != null) {
            mMenuCore?.getSiteMenu(location, object: MenuCore.MenuFetchCallback {
                override fun onCompletionSuccess(response: Menu?) {
                    for (bagItem in bagItems) {
                        if (!checkItemDaypart(response, bagItem.salesItem.menuItemId)) {
                            listener?.onCompletionFailed(null)
                            return
                        }

                        // equals(null) on a nullable list is true only when the list is null, so
                        // items without chosen items skip the inner loop.
                        if (bagItem.bagItems.equals(null)) {
                            continue
                        }

                        for (chosenItem in bagItem.bagItems as ArrayList<BagItem>) {
                            if (!checkItemDaypart(response, chosenItem.salesItem.menuItemId)) {
                                listener?.onCompletionFailed(null)
                                return
                            }
                        }
                    }

                    listener?.onCompletionSuccess()
                }

                override fun onCompletionFailed(throwable: Throwable?) {
                    listener?.onCompletionFailed(throwable)
                }
            })
        }
    }

    /**
     * Tells whether an item with the given menu id fits the bag's daypart.
     * When the bag is empty, the bag's menu type is set from the item and the breakfast hours instead.
     */
    fun checkItemDaypart(response: Menu?, offerItemMenuId: Int?) : Boolean{
        // An item counts as breakfast or lunch when its menu id appears in that submenu list; a
        // null id or a null menu makes it neither.
        val breakfastItems = response?.allBreakFastSubMenuItems?.filter { offerItemMenuId != null && it.menuItemId == offerItemMenuId }
        val isBreakfastItem = !breakfastItems.isNullOrEmpty()
        val lunchItems = response?.allLunchSubMenuItems?.filter { offerItemMenuId != null && it.menuItemId == offerItemMenuId }
        val isLunchItem = !lunchItems.isNullOrEmpty()
        // This is null without a current location, which skips both breakfast-hour branches below.
        val isBreakfast = location?.isServingBreakFastNow

        if (!isEmpty) {
            // Breakfast-only items can't be added while breakfast isn't being served
            if (isBreakfast == false && isBreakfastItem && !isLunchItem)
                return false

            // getOrderMenuType never returns null. For example, a bag on LUNCH_MENU rejects a
            // breakfast-only item, a bag on BREAKFAST_MENU rejects a lunch-only item, and a bag on
            // ALL_MENU accepts a lunch item.
            if (!(orderMenuType == Menu.MenuType.BREAKFAST_MENU && isBreakfastItem)) {
                val bagOrderMenuType = orderMenuType

                if (!(bagOrderMenuType != null && bagOrderMenuType != Menu.MenuType.BREAKFAST_MENU && isLunchItem))
                    return false
            }
        } else if (isBreakfast == true) {
            if (isBreakfastItem)
                orderMenuType = Menu.MenuType.BREAKFAST_MENU
            else
                orderMenuType = Menu.MenuType.LUNCH_MENU
        } else {
            // When breakfast is not being served, or the hours are unknown, an empty bag becomes a
            // lunch bag.
            orderMenuType = Menu.MenuType.LUNCH_MENU
        }

        return true
    }

    @Synchronized
    override fun removeItem(item: BagItem) {
        val bag = mShoppingBagPersistence?.restore()

        // A missing bag throws here. Only a successful removal notifies observers.
        val removed = bag?.removeItem(item)!!

        if(removed) {
            notifyObservers(BagStatus.UPDATING)

            // When no line items remain, the bag is cleared through emptyBag; otherwise it is
            // repriced.
            if (bag.items.isEmpty() || !bag.hasLineItems()) {
                emptyBag()
            } else {
                getTaxAndTotal(bag)
            }

            if(!bag.hasLineItems()) {
                bag.upsellItemsAdded = 0
            }
        }
    }

    /**
     * This removes the items without asking for tax and total. When nothing remains, emptyBag
     * clears and saves the bag; when items remain, this method makes no save call.
     */
    override fun removeConflictedItemsWithoutGTT(items: List<BagItem>) {
        val bag = mShoppingBagPersistence?.restore()

        if (bag != null && items.isNotEmpty() && bag.removeAll(items)) {
            notifyObservers(BagStatus.UPDATING)
            setEmptyBagIfHasEmptyItems(bag)
        }
    }

    private fun setEmptyBagIfHasEmptyItems(currentBag: ShoppingBag) {
        if (currentBag.items.isEmpty() || !currentBag.hasLineItems()) {
            emptyBag()
        }

        if(!currentBag.hasLineItems()) {
            currentBag.upsellItemsAdded = 0
        }
    }

    /**
     * The delivery address is resolved from the bag's order mode before pricing.
     */
    private fun getTaxAndTotal(bag: ShoppingBag?) {
        val deliveryAddress = getDeliveryAddressForDeliveryOrderMode(bag)

        getTaxAndTotal(bag, deliveryAddress)
    }

    private fun getDeliveryAddressForDeliveryOrderMode(shoppingBag: ShoppingBag?): DeliveryAddress? {
        // Only order mode id 3 gets the stored delivery address. A null bag throws.
        return if(shoppingBag!!.orderMode?.id == OrderMode.DELIVERY_ID) deliveryAddress else null
    }

    private fun getTaxAndTotal(bag: ShoppingBag?, deliveryAddress: DeliveryAddress?) {

        // A null bag throws. A bag with no line items is saved and reported EMPTY without any
        // pricing call.
        if (bag!!.items.isEmpty() || !bag.hasLineItems()) {
            mShoppingBagPersistence?.saveBag(bag)
            notifyObservers(BagStatus.EMPTY)

            return
        }

        // This lowers the flag that clear() raised, just before a nonempty bag is sent.
        sIsClearing.set(false)

        mOrderCore?.getTaxAndTotal(bag, deliveryAddress, TaxAndTotalListener(this, bag, deliveryAddress))
    }

    /**
     * Starting an order needs both an available location and a valid order mode.
     */
    override val isReadyToStart: Boolean get() = isAvailable() && hasValidOrderMode()

    /**
     * The first match is removed from the list it is given and returned, so repeated calls on one
     * list never return the same item twice. It returns null when nothing matches.
     */
    internal fun getMatchingBagItem(bagItemsMatcher: MutableList<BagItem>, menuItemID: Int, salesItemId: Int, quantity: Int): BagItem? {
        for(bagItem in bagItemsMatcher) {
            if (bagItem.menuItemId == menuItemID && bagItem.salesItemId == salesItemId && bagItem.quantity == quantity) {
                bagItemsMatcher.remove(bagItem)
                return bagItem
            }
        }
        return null
    }
    /**
     * Builds the bag line for an order line that the bag did not hold: the menu item's sales item
     * with that id, in the order's quantity, tagged with the order's id. Null when the menu item or
     * that sales item is missing.
     */
    internal fun createBagItem(menuItem: MenuItem?, salesItemId: Int, quantity: Int, serviceOrder: ServiceOrder, isRecommendedItem: Boolean): BagItem? {
        val salesItem = menuItem?.getSalesItemWithId(salesItemId) ?: return null
        val bagItem = BagItem(salesItem, ArrayList())
        bagItem.quantity = quantity
        bagItem.orderId = serviceOrder.orderId.toInt()
        bagItem.setIsRecommendedItem(isRecommendedItem)
        return bagItem
    }
    /**
     * This works like getMatchingBagItem, but on service order line items.
     */
    internal fun getMatchingServiceLineItem(lineItems: MutableList<ServiceOrder.LineItem>, menuItemID: Int, salesItemId: Int, quantity: Int): ServiceOrder.LineItem? {
        for(lineItem in lineItems) {
            if (lineItem.menuItemId == menuItemID && lineItem.salesItemId == salesItemId && lineItem.quantity == quantity) {
                lineItems.remove(lineItem)
                return lineItem
            }
        }
        return null
    }

    /**
     * Observers are held in the shared companion queue, so an observer added through one instance
     * hears notifications from all of them. Adding the same observer twice stores it twice.
     */
    override fun addBagObserver(observer: BagObserver) { sBagObservers.add(observer) }
    override fun removeBagObserver(observer: BagObserver) { sBagObservers.remove(observer) }

    /**
     * The location is read from customer persistence on every access; it is not cached.
     */
    override val location: EvretroLocation?
        get() = mCustomerPersistence?.loadCurrentLocation()

    override fun updateSavedBag(bag: ShoppingBag?) {
        mShoppingBagPersistence?.saveBag(bag)
    }

    /**
     * This gives the customerRewardId of each reward item, in bag order, and null when no bag is
     * saved.
     */
    override val rewardIds: List<Int?>?
        get() {
            val bag = mShoppingBagPersistence?.restore()

            return bag?.items?.filter { it.isReward }?.map { it.customerRewardId }
        }

    /**
     * The list holds the offer id, then the reward id, so it has at most two entries.
     */
    override val offerIds: List<String>
        get() {
            val offerIds = ArrayList<String>()

            getOffer()?.let {
                offerIds.add(it.offerId)
            }

            reward?.let {
                offerIds.add(it.offerId)
            }

            return offerIds
        }

    override fun removeOrderMode(){
        // This clears both the chosen mode and the list of available modes, then saves the bag.
        val bag = mShoppingBagPersistence?.restore()
        if(bag != null) {
            bag.orderMode = null
            bag.orderModes = null
            updateSavedBag(bag)
        }
    }

    override fun saveVehicleColorAndType(vehicleColor: VehicleColor?, vehicleType: VehicleType?) {
        val bag = mShoppingBagPersistence?.restore()

        // Both values are set on the restored bag; no save call follows here.
        bag?.let {
            it.vehicleColor = vehicleColor
            it.vehicleType = vehicleType
        }
    }

    override val vehicleColor: VehicleColor?
        get() = mShoppingBagPersistence?.restore()?.vehicleColor

    override val vehicleType: VehicleType?
        get() = mShoppingBagPersistence?.restore()?.vehicleType

    override var orderMenuType: Menu.MenuType?
        get() {
        // This falls back to ALL_MENU when no bag or no menu type is saved, so it never returns
        // null.
        return mShoppingBagPersistence?.restore()?.orderMenuType ?: Menu.MenuType.ALL_MENU
    }
        set(inMenuType) {
        val bag = mShoppingBagPersistence?.restore()
        // A null menu type or a missing bag leaves the bag unchanged; this method has no save
        // call.
        if(bag != null && inMenuType != null)
            bag.orderMenuType = inMenuType
    }

    override val isMenuTypeLunch: Boolean
        get() {
            val orderMenuType = orderMenuType
            // PRE_ORDER_LUNCH_MENU also counts as lunch.
            return orderMenuType == Menu.MenuType.LUNCH_MENU || orderMenuType == Menu.MenuType.PRE_ORDER_LUNCH_MENU
        }

    override val isMenuTypeBreakfast: Boolean
        get() = orderMenuType == Menu.MenuType.BREAKFAST_MENU


    override fun hasValidOrderMode(): Boolean {
        val orderMode = orderMode ?: return false
        // Mode id 3 is valid whatever its name. Any other mode needs an id of at least 0 and a
        // non-empty name, so id 1 with name "" fails and id 3 with a null name passes.
        return !(orderMode.id != OrderMode.DELIVERY_ID && (orderMode.id < 0 || orderMode.name == null || orderMode.name!!.isEmpty()))
    }

    internal fun notifyObservers(status: BagStatus, shoppingBag: ShoppingBag?=null, message: String?=null) {
        if(sBagObservers.isEmpty()) {
            return
        }

        // Observers are notified from a snapshot, so one that adds or removes observers during its
        // callback does not change this round. EMPTY and UPDATING always pass a null bag, and
        // RESTORED and UPDATED pass the bag without a message. The error statuses pass both the
        // bag and the message, and the one status not listed, UPDATE_FAIL, goes to onUpdateFail.
        val updatingObservers = ArrayList(sBagObservers)

        when(status) {
            ShoppingBagCore.BagObserver.BagStatus.EMPTY -> StreamSupport.stream(updatingObservers).forEach{ it.onEmpty() }
            ShoppingBagCore.BagObserver.BagStatus.RESTORED -> StreamSupport.stream(updatingObservers).forEach{ it.onRestored(shoppingBag!!) }
            ShoppingBagCore.BagObserver.BagStatus.UPDATING -> StreamSupport.stream(updatingObservers).forEach{ it.onUpdating() }
            ShoppingBagCore.BagObserver.BagStatus.UPDATED -> StreamSupport.stream(updatingObservers).forEach{ it.onUpdated(shoppingBag!!) }

            ShoppingBagCore.BagObserver.BagStatus.OFFER_ERROR -> StreamSupport.stream(updatingObservers).forEach { it.onOfferError(shoppingBag!!, message) }
            ShoppingBagCore.BagObserver.BagStatus.OVER_LIMIT -> StreamSupport.stream(updatingObservers).forEach { it.onOverLimit(shoppingBag!!, message) }
            ShoppingBagCore.BagObserver.BagStatus.INVALID_ITEM -> StreamSupport.stream(updatingObservers).forEach { it.onInvalidItem(shoppingBag!!, message) }

            ShoppingBagCore.BagObserver.BagStatus.BREAKFAST_AND_LUNCH_ERROR -> StreamSupport.stream(updatingObservers).forEach { it.onBreakfastAndLunchItemError(shoppingBag!!, message) }
            ShoppingBagCore.BagObserver.BagStatus.ERROR_SWITCH_NON_BREAKFAST_LAB -> StreamSupport.stream(updatingObservers).forEach { it.onSwitchNonBreakfastLabError(shoppingBag!!, message) }

            else -> StreamSupport.stream(updatingObservers).forEach { it.onUpdateFail(shoppingBag!!, message) }
        }
    }

    companion object {
        /**
         * The queue is concurrent, so observers can be added or removed while a notification
         * snapshot is being taken.
         */
        val sBagObservers = ConcurrentLinkedQueue<BagObserver>()

        /**
         * clear() sets this flag and getTaxAndTotal resets it.
         */
        internal val sIsClearing = AtomicBoolean()

        var lastItemAdded: BagItem? = null
    }
}
