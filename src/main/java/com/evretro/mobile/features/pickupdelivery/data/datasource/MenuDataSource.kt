/*
 * Declares the menu data contract: fetching the menu for one `EvretroLocation`, delivered through a
 * `NetworkRequestCompletionListener`.
 */
package com.evretro.mobile.features.pickupdelivery.data.datasource

import com.evretro.mobile.network.NetworkRequestCompletionListener
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.menu.Menu

interface MenuDataSource {
    fun getSiteMenu(location: EvretroLocation, listener: NetworkRequestCompletionListener<Menu>)
}
