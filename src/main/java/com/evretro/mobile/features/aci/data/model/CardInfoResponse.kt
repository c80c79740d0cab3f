/*
 * Response with the card's last four digits, payment brand and status.
 */
package com.evretro.mobile.features.aci.data.model

import com.evretro.mobile.model.BaseResponse

data class CardInfoResponse(
    val last4digits: String,
    val paymentBrand: String,
    val status: String,
) : BaseResponse()
