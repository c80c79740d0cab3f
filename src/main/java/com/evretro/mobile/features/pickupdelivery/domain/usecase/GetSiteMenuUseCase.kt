/*
 * Declares the use case that loads a location's menu and reports it to a lambda as a
 * NetworkCallbackState of Menu.
 */
package com.evretro.mobile.features.pickupdelivery.domain.usecase

import com.evretro.mobile.network.model.NetworkCallbackState
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.menu.Menu

interface GetSiteMenuUseCase {
    operator fun invoke(
        location: EvretroLocation,
        callbackState: (NetworkCallbackState<Menu>) -> Unit
    )
}
