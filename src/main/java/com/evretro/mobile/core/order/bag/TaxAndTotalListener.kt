/*
 * Receives the tax-and-total callbacks for one bag and turns each into a bag status for the
 * manager's observers, plus an analytics error event for error cases. When a success, offer-error
 * or order-limit callback carries a service order, the bag is reconciled against the order's line
 * items first: totals and fees are copied in, unmatched line items are fetched and added,
 * unmatched bag items are removed, and prices are refreshed and saved. If the bag is being cleared
 * or has no items, observers get EMPTY instead and the bag is left alone. The other error
 * callbacks only forward their status and message.
 */
package com.evretro.mobile.core.order.bag

import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.network.model.ServiceOrder
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.bag.FeeResponseMapper
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.model.menu.MenuItem

import java9.util.Lists
import java9.util.stream.StreamSupport

/**
 * When deliveryAddress is non-null, it is saved against the order id after a reconciliation that
 * had a service order.
 */
class TaxAndTotalListener(private val manager: ShoppingBagManager, private val bag: ShoppingBag, private val deliveryAddress: DeliveryAddress?) : OrderCore.GetTaxAndTotalResponseListener<ServiceOrder> {
    override fun onOfferError(serviceOrder: ServiceOrder?, serviceMessage: String) {
        // With no service order there are no totals to apply, so observers get OFFER_ERROR with
        // the bag unchanged, and the method returns early.
        if (serviceOrder == null) {
            manager.notifyObservers(ShoppingBagCore.BagObserver.BagStatus.OFFER_ERROR, bag, serviceMessage)
            manager.mAnalyticsCore?.trackErrorModelEvent(serviceMessage, serviceMessage, false, serviceMessage, serviceMessage, manager.pageType)
            return
        }
        // A bag counts as cleared if the manager's clearing flag is set or the bag has no items;
        // bag.items must be non-null here, because the !! throws otherwise.
        var wasCleared = ShoppingBagManager.sIsClearing.get() || bag.items!!.isEmpty()
        // The flattened items are read before reconciliation, so matching starts from the bag as
        // it was when the response arrived.
        val bagItems = flattenedBagItems
        if (!wasCleared) {
            updateAndSaveBag(bagItems, serviceOrder)
            manager.notifyObservers(ShoppingBagCore.BagObserver.BagStatus.OFFER_ERROR, bag, serviceMessage)
        } else if (wasCleared) {
            manager.notifyObservers(ShoppingBagCore.BagObserver.BagStatus.EMPTY)
        } else {
            manager.updateSavedBag(bag)
            manager.notifyObservers(ShoppingBagCore.BagObserver.BagStatus.UPDATE_FAIL, bag, genericServerError)
        }
        // The same message fills all four text slots of the analytics event, with the flag set to
        // false and the manager's current page type.
        manager.mAnalyticsCore?.trackErrorModelEvent(serviceMessage, serviceMessage, false, serviceMessage, serviceMessage, manager.pageType)
    }

    /**
     * Follows the offer-error path, except the order is never null and observers get OVER_LIMIT.
     */
    override fun onOrderLimitError(serviceOrder: ServiceOrder, serviceMessage: String) {
        var wasCleared = ShoppingBagManager.sIsClearing.get() || bag.items!!.isEmpty()
        val bagItems = flattenedBagItems
        if (!wasCleared) {
            updateAndSaveBag(bagItems, serviceOrder)
            manager.notifyObservers(ShoppingBagCore.BagObserver.BagStatus.OVER_LIMIT, bag, serviceMessage)
        } else if (wasCleared) {
            manager.notifyObservers(ShoppingBagCore.BagObserver.BagStatus.EMPTY)
        } else {
            manager.updateSavedBag(bag)
            manager.notifyObservers(ShoppingBagCore.BagObserver.BagStatus.UPDATE_FAIL, bag, genericServerError)
        }
        manager.mAnalyticsCore?.trackErrorModelEvent(serviceMessage, serviceMessage, false, serviceMessage, serviceMessage, manager.pageType)
    }

    /**
     * Forwards the status and message to observers; the bag and its totals are not touched.
     */
    override fun onInvalidBagItem(serviceOrder: ServiceOrder?, serviceMessage: String?) {
        manager.notifyObservers(ShoppingBagCore.BagObserver.BagStatus.INVALID_ITEM, bag, serviceMessage)
        manager.mAnalyticsCore?.trackErrorModelEvent(serviceMessage, serviceMessage, false, serviceMessage, serviceMessage, manager.pageType)
    }

    override fun onBreakfastAndLunchItemAdded(serviceOrder: ServiceOrder?, serviceMessage: String?) {
        manager.notifyObservers(ShoppingBagCore.BagObserver.BagStatus.BREAKFAST_AND_LUNCH_ERROR, bag, serviceMessage)
        manager.mAnalyticsCore?.trackErrorModelEvent(serviceMessage, serviceMessage, false, serviceMessage, serviceMessage, manager.pageType)
    }

    override fun onSwitchNonBreakfastLab(serviceOrder: ServiceOrder?, serviceMessage: String?) {
        manager.notifyObservers(ShoppingBagCore.BagObserver.BagStatus.ERROR_SWITCH_NON_BREAKFAST_LAB, bag, serviceMessage)
        manager.mAnalyticsCore?.trackErrorModelEvent(serviceMessage, serviceMessage, false, serviceMessage, serviceMessage, manager.pageType)
    }

    /**
     * The bag is saved as it stands only when it has line items and is not cleared; if it has no
     * line items and is not cleared, only the analytics event is sent.
     */
    override fun onCompletionFailure(failureMessage: String?) {
        var wasCleared = ShoppingBagManager.sIsClearing.get() || bag.items!!.isEmpty()
        if (bag.hasLineItems() && !wasCleared) {
            manager.updateSavedBag(bag)
            manager.notifyObservers(ShoppingBagCore.BagObserver.BagStatus.UPDATE_FAIL, bag, failureMessage)
        } else if (wasCleared) {
            manager.notifyObservers(ShoppingBagCore.BagObserver.BagStatus.EMPTY)
        }
        manager.mAnalyticsCore?.trackErrorModelEvent(failureMessage, failureMessage, false, failureMessage, failureMessage, manager.pageType)
    }

    /**
     * The day-part menu check is started before reconciliation and works on the same pre-update
     * snapshot of items.
     */
    override fun onCompletionSuccess(response: ServiceOrder?) {
        var wasCleared = ShoppingBagManager.sIsClearing.get() || bag.items!!.isEmpty()
        val bagItems = flattenedBagItems
        if (!wasCleared) {
            checkForDayPart(bagItems)
            updateAndSaveBag(bagItems, response)
            manager.notifyObservers(ShoppingBagCore.BagObserver.BagStatus.UPDATED, bag)
        } else if (wasCleared) {
            manager.notifyObservers(ShoppingBagCore.BagObserver.BagStatus.EMPTY)
        } else {
            manager.updateSavedBag(bag)
            manager.notifyObservers(ShoppingBagCore.BagObserver.BagStatus.UPDATE_FAIL, bag, genericServerError)
        }
    }

    /**
     * Builds a new list on every read: each group is replaced by its child items and every other
     * item stays as a single entry, so [group(A, B), C] becomes [A, B, C]. A null items list gives
     * an empty list.
     */
    val flattenedBagItems: List<BagItem>
        get() = if (bag.items == null) ArrayList() else bag.items!!
            .map { if (it.isGroup()) it.bagItems else Lists.of(it) }.flatten()

    private fun updateAndSaveBag(bagItems: List<BagItem>, serviceOrder: ServiceOrder?) {
        // The matching step gets a mutable copy of the snapshot for every line item, not the bag's
        // own list.
        val persistedBagItems = bagItems.toMutableList()
        if (serviceOrder != null) {
            bag.orderId = serviceOrder.orderId
            bag.discount = serviceOrder.discount
            bag.subTotal = serviceOrder.subTotalAmount
            bag.tax = serviceOrder.taxAmount
            bag.total = serviceOrder.totalAmount
            bag.deliveryFee = serviceOrder.deliveryFee
            bag.deliveryEstimate = serviceOrder.deliveryEstimate
            bag.deliveryTransactionFee = serviceOrder.deliveryTransFee
            bag.deliveryTransactionFeePercent = serviceOrder.deliveryTransactionFeePercent
            bag.status = serviceOrder.status
            bag.locationFee = serviceOrder.locationFee
            bag.fees = FeeResponseMapper.toPresentation(serviceOrder.fees)
            // Matching uses menuItemId, salesItemId and quantity; both lineItems and each quantity
            // must be non-null, because the !! throws otherwise.
            for (lineItem in serviceOrder.lineItems!!) {
                val bagItem = manager.getMatchingBagItem(persistedBagItems, lineItem.menuItemId, lineItem.salesItemId, lineItem.quantity!!)

                // This condition states OR order Service line item cannot be matched with
                // any item in the bag
                if (bagItem == null) {
                    // The new item is added only when the menu callback fires, which may be after
                    // this method has already priced and saved the bag, so the bag is saved and
                    // announced again once it is added. If the fetch fails, that line item is
                    // simply not added.
                    manager.mMenuCore?.getMenuItem(bag.location, lineItem.menuItemId, object : MenuCore.MenuItemFetchCallback {
                        override fun onMenuItemSuccess(menuItem: MenuItem?) {
                            val newBagItem = manager.createBagItem(menuItem, lineItem.salesItemId, lineItem.quantity, serviceOrder, false)
                            if (addMissingItemInTheBag(newBagItem, lineItem) != null) {
                                manager.updateSavedBag(bag)
                                manager.notifyObservers(ShoppingBagCore.BagObserver.BagStatus.UPDATED, bag)
                            }
                        }

                        override fun onMenuItemFail(failureMessage: String?) {}
                    })
                } else {
                    // A bag item that matched a line item loses any earlier mismatched mark.
                    bagItem.setIsMissMatchedItem(false)
                }
            }
            // Remove the item in bag which doesn't match with order service line items
            // This condition states OR bag item cannot be matched with any order service line item
            for (bagItem in flattenedBagItems) {
                if (manager.getMatchingServiceLineItem(ArrayList(serviceOrder.lineItems!!), bagItem.menuItemId, bagItem.salesItemId, bagItem.quantity)
                    == null) {
                    bag.removeItem(bagItem)
                }
            }
        }
        // Prices are refreshed only when items are left after reconciliation.
        if (!bag.items!!.isEmpty()) {
            // Reassigns the current order id to the bag
            bag.orderId = bag.orderId
            updateBagPrices(flattenedBagItems, serviceOrder)
        }
        if (deliveryAddress != null && serviceOrder != null && manager.mDeliveryPersistence != null) {
            // The address is keyed by the order id as a string.
            manager.mDeliveryPersistence!!.updateDeliveryAddress(deliveryAddress, serviceOrder.orderId.toString())
        }
    }

    /**
     * Copies the line item's ids, quantity, prices and sodium flag onto the new item and marks it
     * mismatched before adding it. The same item, or null, is returned.
     */
    internal fun addMissingItemInTheBag(missingBagItem: BagItem?, lineItem: ServiceOrder.LineItem): BagItem? {
        if (missingBagItem != null) {
            missingBagItem.extendedPrice = lineItem.extendedPrice
            missingBagItem.menuItemId = lineItem.menuItemId
            missingBagItem.salesItemId = lineItem.salesItemId
            missingBagItem.quantity = lineItem.quantity!!
            missingBagItem.unitPrice = lineItem.unitPrice
            missingBagItem.setShouldShowSodiumDisclaimer(lineItem.highSodium)
            missingBagItem.setIsMissMatchedItem(true)
            bag.addItem(missingBagItem)
            // Reassigns the current order id to the bag
            bag.orderId = bag.orderId
        }
        return missingBagItem
    }

    internal fun updateBagPrices(bagItems: List<BagItem>, serviceOrder: ServiceOrder?) {
        // Prices are applied only when the bag and the order have the same number of items, for
        // example 3 and 3; if the counts differ, this method neither reprices nor saves.
        // With a null serviceOrder nothing is repriced or saved.
        if (!bagItems.isEmpty() && serviceOrder != null && bagItems.size == serviceOrder.lineItems!!.size) {
            val serviceOrderLineItems = serviceOrder.lineItems
            for (bagItem in bagItems) {
                if (serviceOrderLineItems != null) {
                    for (i in serviceOrderLineItems!!.indices) {
                        val lineItem = serviceOrderLineItems[i]
                        // Each bag item takes the first line item with the same salesItemId,
                        // menuItemId and quantity.
                        if (lineItem.salesItemId == bagItem.salesItemId &&
                            lineItem.menuItemId == bagItem.menuItemId &&
                            lineItem.quantity == bagItem.quantity) {
                            bagItem.unitPrice = lineItem.unitPrice
                            bagItem.quantity = lineItem.quantity!!
                            bagItem.extendedPrice = lineItem.extendedPrice
                            bagItem.totalPrice = lineItem.totalPriceWithModifiers
                            bagItem.setShouldShowSodiumDisclaimer(lineItem.highSodium)
                            // Removing the used line item from the order's own list lets two
                            // identical bag items each claim a different line. The break stops the
                            // loop right after the removal, so the index never runs past the
                            // shortened list.
                            serviceOrderLineItems.removeAt(i)
                            break
                        }
                    }
                }
            }
            // Every bag item that passes both filters gets SumBagItemPrices, and only then is the bag
            // saved.
            StreamSupport.stream(bag.items).filter(IsGroupBagItem).filter(HasBagItems).forEach(SumBagItemPrices)
            manager.updateSavedBag(bag)
        }
    }

    private fun checkForDayPart(bagItems: List<BagItem>) {
        val location = manager.location
        // manager.location must be non-null; DayPartCheckCallback gets the pre-update items along
        // with that location.
        manager.mMenuCore?.getSiteMenuWithCampaign(location!!, DayPartCheckCallback(manager, bagItems, location))
    }

    /**
     * This text comes from the app's server_error string resource and is used as the message for
     * UPDATE_FAIL.
     */
    private val genericServerError: String
        get() = EvretroApplication.getInstance().getString(R.string.server_error)
}
