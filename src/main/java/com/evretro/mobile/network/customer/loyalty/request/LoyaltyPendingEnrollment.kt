/*
 * Builds the enrollment call for a customer who is not signed in. It identifies the customer by
 * login email instead of a token and sends no postal code. The string map is the body, and nothing
 * is parsed from the reply, since the data class and key are both null.
 */
package com.evretro.mobile.network.customer.loyalty.request

import android.text.TextUtils
import com.evretro.mobile.network.customer.request.CustomerRequest
import com.evretro.mobile.network.util.Endpoints

internal class LoyaltyPendingEnrollment constructor(email: String,
                                                    deviceId: String,
                                                    phoneNumber: String,
                                                    cardNumber: String,
                                                    rewardId: Int) : CustomerRequest() {

    private val parameters = HashMap<String, String>()

    init {
        parameters["deviceId"] = deviceId
        parameters["login"] = email
        parameters["loyaltyPhoneNum"] = phoneNumber
        // As in existing enrollment, an empty or null card number drops the loyaltyCardNum key.
        if (!TextUtils.isEmpty(cardNumber)) {
            parameters["loyaltyCardNum"] = cardNumber
        }
        parameters["rewardId"] = rewardId.toString()
    }

    override fun getURL(): String = Endpoints
            .buildWebRequestString(super.getURL() + "CustomerServices/rest/loyalty/pendingEnroll", null)

    override fun getPostBody(): Any? = parameters

    override fun getDataClass(): Class<*>? = null

    override fun getDataKey(): String? = null
}
