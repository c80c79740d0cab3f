/*
 * Turns a fetched menu item into a bag item for one order line item, using the sales item with
 * that line's salesItemId. It hands that bag item to the outer callback to add to the bag, then
 * reprices the flattened bag against the order.
 */
package com.evretro.mobile.core.order.bag

import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.network.model.ServiceOrder
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.MenuItem

class UpdateAndSaveBagCallback(private val outer: TaxAndTotalListener, private val lineItem: ServiceOrder.LineItem, private val serviceOrder: ServiceOrder) : MenuCore.MenuItemFetchCallback {

    override fun onCompletionSuccess(response: MenuItem?) {

        val bagItem = response?.let {
            BagItem(
                    response.getSalesItemWithId(lineItem.salesItemId),
                    response.menuItemId,
                    ArrayList(),
                    response.productImageConfiguration
            )
        }

        // A null result means the item was not added, so its line is dropped from the order before
        // repricing.
        if (outer.addMissingItemInTheBag(bagItem, lineItem) == null) {
            serviceOrder.lineItems.remove(lineItem)
        }

        outer.updateBagPrices(outer.flattenedBagItems, serviceOrder)
    }

    override fun onCompletionFailure(failureMessage: String?) {}

}
