/*
 * Wraps a campaign shown in a slot, with the slot's name and 1-based position, for promotion
 * impression and click tracking. isValidCampaign is false for a national campaign that the
 * current location cannot serve.
 */
package com.evretro.mobile.core.analytics.model

import com.evretro.mobile.presentation.model.Campaign

class AnalyticsCampaign @JvmOverloads constructor(
    val campaign: Campaign,
    val positionPrefix: String,
    var positionIndex: Int,
    val isValidCampaign: Boolean = true
)
