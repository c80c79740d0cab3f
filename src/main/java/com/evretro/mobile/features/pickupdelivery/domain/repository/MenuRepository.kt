/*
 * Declares the one call that fetches a location's menu and delivers it through a network
 * completion listener.
 */
package com.evretro.mobile.features.pickupdelivery.domain.repository

import com.evretro.mobile.network.NetworkRequestCompletionListener
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.menu.Menu

interface MenuRepository {
    fun getSiteMenu(
        location: EvretroLocation,
        listener: NetworkRequestCompletionListener<Menu>
    )
}
