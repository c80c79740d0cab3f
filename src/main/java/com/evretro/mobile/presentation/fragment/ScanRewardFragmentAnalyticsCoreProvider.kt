/*
 * Supplies a newly built AnalyticsCore from CoreConfig each time the object is invoked as a
 * function.
 */
package com.evretro.mobile.presentation.fragment

import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsCore

internal object ScanRewardFragmentAnalyticsCoreProvider : () -> AnalyticsCore {
    override fun invoke(): AnalyticsCore = CoreConfig.buildAnalyticsCore()
}
