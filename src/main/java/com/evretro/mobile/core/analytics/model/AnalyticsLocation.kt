/*
 * Pairs a location with a nullable prefix and mutable index for analytics.
 */
package com.evretro.mobile.core.analytics.model

import com.evretro.mobile.presentation.model.EvretroLocation

class AnalyticsLocation(
    val evretroLocation: EvretroLocation,
    val positionPrefix: String?,
    var positionIndex: Int
)
