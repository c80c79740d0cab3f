/*
 * Pairs loyalty program details with the customer's progress, inheriting BaseResponse's fields.
 */
package com.evretro.mobile.model.responses

import com.evretro.mobile.model.BaseResponse

data class LoyaltyProgressResponse(val loyaltyDetail: LoyaltyDetailModel, val customerProgress: CustomerLoyaltyProgressModel): BaseResponse()
