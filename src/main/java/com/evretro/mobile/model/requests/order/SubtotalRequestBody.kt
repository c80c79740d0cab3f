/*
 * Body of a subtotal quote: the site and the bag's items as line items (menu item, sales item,
 * quantity and modifiers), in the form the reply's ResponseSubtotalOrder mirrors.
 */
package com.evretro.mobile.model.requests.order

import com.google.gson.annotations.SerializedName
import com.evretro.mobile.presentation.model.bag.BagItem

/**
 * The line items are built once, at construction, so changing the bag afterwards does not update
 * order.
 */
class SubtotalRequestBody(bagItems: List<BagItem>?, siteNum: String?) {

    @SerializedName("siteNum")
    var siteNum: String? = siteNum

    @SerializedName("order")
    var order: Order = Order(LineItem.fromBagItems(bagItems))

    /**
     * Wraps the line items so that the JSON nests them as order.lineItems.
     */
    class Order(
        @SerializedName("lineItems")
        var lineItems: List<LineItem>
    )

    class LineItem(
        @SerializedName("menuItemId")
        var menuItemId: Int,
        @SerializedName("salesItemId")
        var salesItemId: Int,
        @SerializedName("quantity")
        var quantity: Int,
        @SerializedName("modifiers")
        var modifiers: List<Modifier>
    ) {
        companion object {
            /**
             * A group item is sent as its children, each with the group's quantity; null
             * children are skipped.
             */
            fun fromBagItems(bagItems: List<BagItem>?): List<LineItem> {
                val lineItems = ArrayList<LineItem>()
                // A null bag gives an empty list rather than null.
                bagItems?.forEach { bagItem ->
                    if (bagItem.isGroup) {
                        // A group whose child list is null adds no line items.
                        bagItem.bagItems?.forEach { child ->
                            if (child != null) {
                                // The group's quantity is used, not the child's: a group of
                                // quantity 2 with children A and B gives two line items, each with
                                // quantity 2.
                                lineItems.add(fromBagItem(child, bagItem.quantity))
                            }
                        }
                    } else {
                        lineItems.add(fromBagItem(bagItem, bagItem.quantity))
                    }
                }
                return lineItems
            }

            /**
             * Null modifiers become an empty list, so each line item always sends a modifiers
             * array.
             */
            private fun fromBagItem(bagItem: BagItem, quantity: Int): LineItem =
                LineItem(
                    bagItem.menuItemId,
                    bagItem.salesItemId,
                    quantity,
                    bagItem.modifiers?.map {
                        // Maps groupId to itemOptionGroupId, id to salesItemOptionId and actionId
                        // to action; quantity and name pass through unchanged.
                        Modifier(it.groupId, it.id, it.actionId, it.quantity, it.name)
                    } ?: emptyList()
                )
        }
    }

    class Modifier(
        @SerializedName("itemOptionGroupId")
        var itemOptionGroupId: Int,
        @SerializedName("salesItemOptionId")
        var salesItemOptionId: Int,
        @SerializedName("action")
        var action: Int,
        @SerializedName("quantity")
        var quantity: Int,
        @SerializedName("name")
        var name: String?
    )
}
