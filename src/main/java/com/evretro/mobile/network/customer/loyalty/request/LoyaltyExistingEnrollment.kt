/*
 * Builds the enrollment call for a signed-in customer who is joining loyalty. The constructor
 * copies every argument into a string map that becomes the body. The reply's "rewards" entry is
 * read as VerificationDetailsData.List.
 */
package com.evretro.mobile.network.customer.loyalty.request

import android.text.TextUtils
import com.evretro.mobile.network.customer.request.CustomerRequest
import com.evretro.mobile.network.model.loyalty.VerificationDetailsData
import com.evretro.mobile.network.util.Endpoints

internal class LoyaltyExistingEnrollment constructor(authToken: String,
                                                     deviceId: String,
                                                     postalCode: String,
                                                     phoneNumber: String,
                                                     cardNumber: String,
                                                     rewardId: Int) : CustomerRequest() {

    private val parameters = HashMap<String, String>()

    init {
        parameters["token"] = authToken
        parameters["deviceId"] = deviceId
        parameters["postal"] = postalCode
        parameters["loyaltyPhoneNum"] = phoneNumber
        // The card number is optional. TextUtils.isEmpty is true for null or "", so an empty card
        // leaves the loyaltyCardNum key out instead of sending a blank value.
        if (!TextUtils.isEmpty(cardNumber)) {
            parameters["loyaltyCardNum"] = cardNumber
        }
        // The map holds only strings, so the id is sent as text: 7 becomes "7".
        parameters["rewardId"] = rewardId.toString()
    }

    override fun getURL(): String = Endpoints
            .buildWebRequestString(super.getURL() + "CustomerServices/rest/loyalty/enroll", null)

    override fun getPostBody(): Any? = parameters

    override fun getDataClass(): Class<*>? = VerificationDetailsData.List::class.java

    override fun getDataKey(): String? = "rewards"
}
