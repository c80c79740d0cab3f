/*
 * Lets code that takes a no-argument function obtain an AnalyticsFulfillmentCore from CoreConfig
 * on each invoke; the result may be null.
 */
package com.evretro.mobile.presentation.widget

import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsFulfillmentCore

internal object AnalyticsFulfillmentCoreFactory : Function0<AnalyticsFulfillmentCore?> {
    override fun invoke(): AnalyticsFulfillmentCore? {
        return CoreConfig.buildAnalyticsFulfillmentCore()
    }
}
