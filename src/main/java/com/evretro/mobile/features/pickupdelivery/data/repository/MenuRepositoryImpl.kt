/*
 * Implements the domain `MenuRepository` by passing the location and listener to a
 * `MenuDataSource`. With `MenuDataSourceImpl` behind it, the request ends in `MenuNetwork`, and
 * the menu reaches the caller only through the listener, with no state or transformation added at
 * this layer.
 */
package com.evretro.mobile.features.pickupdelivery.data.repository

import com.evretro.mobile.features.pickupdelivery.data.datasource.MenuDataSource
import com.evretro.mobile.features.pickupdelivery.domain.repository.MenuRepository
import com.evretro.mobile.network.NetworkRequestCompletionListener
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.menu.Menu

class MenuRepositoryImpl(private val menuDataSource: MenuDataSource) : MenuRepository {

    override fun getSiteMenu(location: EvretroLocation, listener: NetworkRequestCompletionListener<Menu>) {
        menuDataSource.getSiteMenu(location, listener)
    }
}
