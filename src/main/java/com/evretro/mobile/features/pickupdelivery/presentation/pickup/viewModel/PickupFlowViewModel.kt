/*
 * Holds no state of its own: the label method depends only on its argument, and the tracking
 * method only forwards to the injected AnalyticsCore, so the two can be called in any order.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup.viewModel

import androidx.lifecycle.ViewModel
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.core.analytics.model.ScreenName
import com.evretro.mobile.presentation.extensions.capitalizeWords
import com.evretro.mobile.presentation.model.EvretroLocation
import javax.inject.Inject

// This viewModel builds location labels and handles analytics for the Pickup Flow UI
class PickupFlowViewModel @Inject
constructor(private val analyticsCore: AnalyticsCore): ViewModel() {

    fun getLocationLabel(location: EvretroLocation?): String {
        val builder = StringBuilder()
        builder.append(capitalizeWords(location?.address1 ?: ""))
        val addressTwo = (location?.address2 ?: "")
        // The line separator goes in only when both parts are non-empty, so a missing address1 or
        // address2 gives a single line with no stray break, and a null location gives an empty
        // string.
        if (builder.isNotEmpty() && addressTwo.isNotEmpty()) {
            builder.append(System.getProperty("line.separator"))
        }
        builder.append(capitalizeWords(addressTwo))
        return builder.toString()
    }

    // Tracks the screen name when moving to the respective pickup screen relative to the name parameter
    fun trackSwitcherModalPickupScreen(name: String) {
        analyticsCore.trackScreenView(ScreenName.SWITCHER_MODAL_PICKUP, name,
            ScreenName.SWITCHER_MODAL_PICKUP, PageType.ORDER.value)
    }
}
