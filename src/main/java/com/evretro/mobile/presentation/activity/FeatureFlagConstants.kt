package com.evretro.mobile.presentation.activity

import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues

/**
 * Features of the order screens that a remote flag switches on or off; isEnabled reads the flag.
 */
enum class FeatureFlagConstants {
    PICKUP_DELIVERY_SWITCHING {
        override val isEnabled: Boolean
            get() = RemoteConfigValues.pickupDeliverySwitchingFromBagFlag
    };

    abstract val isEnabled: Boolean
}
