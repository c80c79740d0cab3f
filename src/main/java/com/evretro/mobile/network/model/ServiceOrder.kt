/*
 * Models an order filled from JSON with unknown keys ignored, covering totals, fees, delivery
 * details and priced line items. Status can only be set from text, and the user id never passes
 * through JSON. The companion turns a modifier list into ids, choosing the most specific id for
 * each.
 */
package com.evretro.mobile.network.model

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.model.location.DeliveryEstimate
import com.evretro.mobile.model.location.LocationFee
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.menu.Modifier
import java.io.Serializable
import java9.util.stream.Collectors
import java9.util.stream.StreamSupport

/**
 * The main Order class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ServiceOrder : Serializable {
    var orderId: Long = 0
    var siteId: Int = 0
    var destination = 0
    var status: OrderStatus? = null
        private set

    /**
     * The text goes through OrderStatus.fromString, so whatever it returns, including null,
     * becomes the status.
     */
    fun setStatus(status: String?) {
        this.status = OrderStatus.fromString(status)
    }

    var subTotalAmount = 0f
    var taxAmount = 0f
    var totalAmount = 0f
    var discount = 0f
    var lastModifiedTimestamp: String? = null
    val lineItems = ArrayList<LineItem>()
    var deliveryEstimate: DeliveryEstimate? = null
    var deliveryFee = 0f
    var deliveryTransFee = 0f
    var deliveryTransactionFeePercent = 0f
    var locationFee: LocationFee? = null
    var fees: List<FeeResponse> = emptyList()
    private var userID: String? = null

    /**
     * Jackson ignores both accessors, so the user id is never read from or written to JSON and
     * must be set in code.
     */
    @JsonIgnore
    fun getUserID(): String? {
        return userID
    }

    @JsonIgnore
    fun setUserID(userID: String?) {
        this.userID = userID
    }

    var promoCodes: PromoCode? = null
    var deliveryTrackingUrl: String? = null
    var deliveryAddress: DeliveryAddress? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class LineItem : Serializable {
        var menuItemId: Int = 0
        var posItemId = 0
        var lineItemNumber = 0
        var salesItemId = 0
        var name: String? = null
        var unitPrice = 0f
        var extendedPrice = 0f
        var quantity = 0
        var modifiers: List<Modifier> = ArrayList()
        var highSodium = false
        val totalPriceWithModifiers: Float
            get() {
                // Starts from the item's extended price and adds each modifier's, e.g. 4.0 with
                // modifiers 0.5 and 1.0 gives 5.5, and with no modifiers the result is just
                // extendedPrice.
                var total = extendedPrice
                for (modifier in modifiers) {
                    total += modifier.extendedPrice
                }
                return total
            }

        companion object {
            const val serialVersionUID = 1L
        }
    }

    companion object {
        const val serialVersionUID = 1L

        @JvmStatic
        fun getModifierIds(modifiers: List<Modifier>?): MutableList<Int> {
            // A null list gives a new empty list, so callers always get a mutable list.
            if (modifiers == null) {
                return ArrayList()
            }
            // Prefer the modifier id, falling back to the option id when it is not set
            return StreamSupport.stream(modifiers)
                .map { modifier: Modifier ->
                    if (modifier.salesItemModifierId > 0) {
                        modifier.salesItemModifierId
                    } else {
                        modifier.salesItemOptionId
                    }
                }
                .map { id: Int? -> id!! }
                .collect(Collectors.toList())
        }
    }
}
