/*
 * Response that holds only a checkout id and extends BaseResponse.
 */
package com.evretro.mobile.features.aci.data.model

import com.evretro.mobile.model.BaseResponse

data class CheckoutIdResponse(
    val checkoutId: String,
) : BaseResponse()
