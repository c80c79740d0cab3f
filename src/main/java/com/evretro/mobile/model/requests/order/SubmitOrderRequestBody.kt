/*
 * Describes the JSON body sent to submit an order, written by Gson under the names in each
 * @SerializedName. Callers fill the top-level fields and nested objects (order, payment, address,
 * wallet token) before serializing. Payment data can appear both at the top level and inside the
 * order object, under different JSON keys.
 */
package com.evretro.mobile.model.requests.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.evretro.mobile.model.requests.BaseRequestBody

class SubmitOrderRequestBody : BaseRequestBody() {

    @SerializedName("digitalPayment")
    var digitalPaymentDetails: DigitalPaymentDetails? = null

    @SerializedName("address")
    @Expose
    var address: Address? = null

    /**
     * Kept private behind a getter and setter; the setter takes a non-null value, so it cannot be
     * cleared back to null through it.
     */
    @SerializedName("order")
    @Expose
    private var orderDetails: OrderDetails? = null

    /**
     * A primitive Int, so Gson always writes it, sending 0 when it is never set.
     */
    @SerializedName("orderModeId")
    @Expose
    var orderModeId: Int = 0

    @SerializedName("payment")
    @Expose
    var paymentDetails: PaymentDetails? = null

    @SerializedName("passcode")
    @Expose
    var passcode: String? = null

    @SerializedName("siteNum")
    @Expose
    var siteNum: String? = null

    @SerializedName("lat")
    @Expose
    var latitude: String? = null

    @SerializedName("lng")
    @Expose
    var longitude: String? = null

    fun getOrderDetails(): OrderDetails? {
        return orderDetails
    }

    fun setOrderDetails(orderDetails: OrderDetails) {
        this.orderDetails = orderDetails
    }

    class PaymentDetails {

        @SerializedName("paymentType")
        @Expose
        private var paymentType: String? = null

        fun getPaymentType(): String? {
            return paymentType
        }

        /**
         * Returns the same instance so a PaymentDetails can be built and assigned in one
         * expression; Address and OrderDetails setters work the same way.
         */
        fun setPaymentType(paymentType: String): PaymentDetails {
            this.paymentType = paymentType
            return this
        }

    }

    class DigitalPaymentDetails {
        @SerializedName("cardType")
        var cardNetwork: String? = null

        @SerializedName("token")
        var token: GoogleToken? = null

    }

    class GoogleToken {
        @SerializedName("googleToken")
        var googleToken: String? = null
    }

    class Address {

        @SerializedName("postal")
        @Expose
        private var postal: String? = null

        fun getPostal(): String? {
            return postal
        }

        fun setPostal(postal: String?): Address {
            this.postal = postal
            return this
        }
    }

    class OrderDetails {

        @SerializedName("orderId")
        @Expose
        private var orderId: String? = null

        @SerializedName("payment")
        @Expose
        var paymentDetails: PaymentDetails? = null

        /**
         * Same type as the top-level digitalPayment field but written under the key
         * digitalpaymentObject inside the order.
         */
        @SerializedName("digitalpaymentObject")
        @Expose
        var digitalPaymentDetails: DigitalPaymentDetails? = null

        fun getOrderId(): String? {
            return orderId
        }

        fun setOrderId(orderId: String): OrderDetails {
            this.orderId = orderId
            return this
        }

    }
}
