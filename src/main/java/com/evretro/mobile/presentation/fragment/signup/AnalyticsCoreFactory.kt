/*
 * Can be passed wherever a () -> AnalyticsCore is expected; every invoke calls
 * CoreConfig.buildAnalyticsCore again.
 */
package com.evretro.mobile.presentation.fragment.signup

import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsCore

/**
 * Supplies the AnalyticsCore instance built by CoreConfig
 */
internal object AnalyticsCoreFactory : () -> AnalyticsCore {
    override fun invoke() = CoreConfig.buildAnalyticsCore()
}
