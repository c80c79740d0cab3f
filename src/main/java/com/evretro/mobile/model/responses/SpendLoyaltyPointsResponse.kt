/*
 * Reply of a loyalty points spend: its status and service messages.
 */
package com.evretro.mobile.model.responses

import com.evretro.mobile.model.BaseResponse

class SpendLoyaltyPointsResponse : BaseResponse()
