/*
 * Implements `MenuDataSource` by handing the location and listener straight to
 * `MenuNetwork.getSiteMenuRequest`, so the menu comes back only through that listener and nothing
 * here caches or transforms it.
 */
package com.evretro.mobile.features.pickupdelivery.data.datasource

import com.evretro.mobile.network.NetworkRequestCompletionListener
import com.evretro.mobile.network.menu.MenuNetwork
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.menu.Menu

class MenuDataSourceImpl(private val menuNetwork: MenuNetwork) : MenuDataSource {

    override fun getSiteMenu(location: EvretroLocation, listener: NetworkRequestCompletionListener<Menu>) {
        menuNetwork.getSiteMenuRequest(location, listener)
    }
}
