/*
 * Dagger module wiring the menu stack: a network handler, an in-memory menu repository, and a
 * persistence handler built on that repository.
 */
package com.evretro.mobile.di

import com.evretro.mobile.network.menu.MenuNetwork
import com.evretro.mobile.network.menu.MenuNetworkHandler
import com.evretro.mobile.persistence.manager.menu.MenuPersistence
import com.evretro.mobile.persistence.manager.menu.MenuPersistenceHandler
import com.evretro.mobile.persistence.repository.MenuInMemoryRepository
import com.evretro.mobile.persistence.repository.MenuRepository

import dagger.Module
import dagger.Provides

/**
 * DI for menu service
 */
@Module
class MenuModule {

    @Provides
    fun provideMenuNetwork(): MenuNetwork = MenuNetworkHandler()

    @Provides
    fun provideMenuInMemoryRepository(): MenuRepository = MenuInMemoryRepository()

    /**
     * Receives the MenuRepository binding above; since neither is scoped, each persistence handler
     * gets its own new in-memory repository.
     */
    @Provides
    fun provideMenuPersistence(menuRepository: MenuRepository): MenuPersistence = MenuPersistenceHandler(menuRepository)
}
