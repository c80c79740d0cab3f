/*
 * Wires the pickup and delivery feature for Dagger. Each provider binds an interface to its Impl,
 * and Dagger builds the chain from data source to repository to use case by matching parameter
 * types, so the order of declarations does not matter. LocationCore feeds both the location and
 * the delivery data sources, PreferenceCore feeds only the location one, and MenuNetwork feeds the
 * menu chain. The location and delivery data sources and repositories are @Singleton, so every use
 * case built from them shares one instance within the component's scope. Use cases, the menu chain
 * and the query wrapper are unscoped and are rebuilt on each injection.
 */
package com.evretro.mobile.features.pickupdelivery.di

import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.location.LocationCore
import com.evretro.mobile.features.pickupdelivery.data.datasource.DeliveryDataSource
import com.evretro.mobile.features.pickupdelivery.data.datasource.DeliveryDataSourceImpl
import com.evretro.mobile.features.pickupdelivery.data.datasource.LocationDataSource
import com.evretro.mobile.features.pickupdelivery.data.datasource.LocationDataSourceImpl
import com.evretro.mobile.features.pickupdelivery.data.datasource.MenuDataSource
import com.evretro.mobile.features.pickupdelivery.data.datasource.MenuDataSourceImpl
import com.evretro.mobile.features.pickupdelivery.data.repository.DeliveryRepositoryImpl
import com.evretro.mobile.features.pickupdelivery.data.repository.LocationRepositoryImpl
import com.evretro.mobile.features.pickupdelivery.data.repository.MenuRepositoryImpl
import com.evretro.mobile.features.pickupdelivery.domain.repository.DeliveryRepository
import com.evretro.mobile.features.pickupdelivery.domain.repository.LocationRepository
import com.evretro.mobile.features.pickupdelivery.domain.repository.MenuRepository
import com.evretro.mobile.features.pickupdelivery.domain.usecase.DeliveryAvailableStatusUseCase
import com.evretro.mobile.features.pickupdelivery.domain.usecase.DeliveryAvailableStatusUseCaseImpl
import com.evretro.mobile.features.pickupdelivery.domain.usecase.FavoriteLocationUseCase
import com.evretro.mobile.features.pickupdelivery.domain.usecase.FavoriteLocationUseCaseImpl
import com.evretro.mobile.features.pickupdelivery.domain.usecase.GetSiteMenuUseCase
import com.evretro.mobile.features.pickupdelivery.domain.usecase.GetSiteMenuUseCaseImpl
import com.evretro.mobile.features.pickupdelivery.domain.usecase.LoadFavoriteLocationsUseCase
import com.evretro.mobile.features.pickupdelivery.domain.usecase.LoadFavoriteLocationsUseCaseImpl
import com.evretro.mobile.features.pickupdelivery.domain.usecase.LoadLocationUseCase
import com.evretro.mobile.features.pickupdelivery.domain.usecase.LoadLocationUseCaseImpl
import com.evretro.mobile.features.pickupdelivery.domain.usecase.RemoveSavedAddressUseCase
import com.evretro.mobile.features.pickupdelivery.domain.usecase.RemoveSavedAddressUseCaseImpl
import com.evretro.mobile.features.pickupdelivery.domain.usecase.RetrieveDeliveryAddressFromPlaceUseCase
import com.evretro.mobile.features.pickupdelivery.domain.usecase.RetrieveDeliveryAddressFromPlaceUseCaseImpl
import com.evretro.mobile.features.pickupdelivery.domain.usecase.SaveDeliveryAddressUseCase
import com.evretro.mobile.features.pickupdelivery.domain.usecase.SaveDeliveryAddressUseCaseImpl
import com.evretro.mobile.features.pickupdelivery.domain.usecase.SavedDeliveryAddressUseCase
import com.evretro.mobile.features.pickupdelivery.domain.usecase.SavedDeliveryAddressUseCaseImpl
import com.evretro.mobile.features.pickupdelivery.domain.usecase.EvretroLocationBySiteIdUseCase
import com.evretro.mobile.features.pickupdelivery.domain.usecase.EvretroLocationBySiteIdUseCaseImpl
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.viewModel.SelectLocationUsecaseDependencies
import com.evretro.mobile.model.requests.location.LocationQueryWrapper
import com.evretro.mobile.network.menu.MenuNetwork
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Declared as an object so Dagger can call the provider methods without creating a module
 * instance; internal keeps these bindings inside this Kotlin module.
 */
@Module
internal object PickupDeliveryModule {
    /**
     * Scoped so the LocationCore and PreferenceCore pair is wrapped only once, and every later
     * request reuses that single data source.
     */
    @Provides
    @Singleton
    fun providesLocationDataSource(
        locationCore: LocationCore,
        preferenceCore: PreferenceCore
    ): LocationDataSource {
        return LocationDataSourceImpl(locationCore, preferenceCore)
    }

    /**
     * The repository only wraps the data source; it is scoped as well, so the three location use
     * cases below all receive this same instance.
     */
    @Provides
    @Singleton
    fun providesLocationRepository(locationDataSource: LocationDataSource): LocationRepository {
        return LocationRepositoryImpl(locationDataSource)
    }

    /**
     * Takes only LocationCore, so delivery lookups do not depend on PreferenceCore, unlike the
     * location data source.
     */
    @Provides
    @Singleton
    fun providesDeliveryDataSource(locationCore: LocationCore): DeliveryDataSource {
        return DeliveryDataSourceImpl(locationCore)
    }

    /**
     * The six delivery use cases below all take this one scoped repository.
     */
    @Provides
    @Singleton
    fun providesDeliveryRepository(deliveryDataSource: DeliveryDataSource): DeliveryRepository {
        return DeliveryRepositoryImpl(deliveryDataSource)
    }

    /**
     * Unscoped, so each injection site gets a new use case object, though each one wraps the
     * singleton LocationRepository.
     */
    @Provides
    fun providesLoadLocationUseCase(
        locationRepository: LocationRepository
    ): LoadLocationUseCase {
        return LoadLocationUseCaseImpl(locationRepository)
    }

    @Provides
    fun providesLoadFavoriteLocationsUseCase(
        locationRepository: LocationRepository
    ): LoadFavoriteLocationsUseCase {
        return LoadFavoriteLocationsUseCaseImpl(locationRepository)
    }

    @Provides
    fun providesFavoriteLocationUseCase(
        locationRepository: LocationRepository
    ): FavoriteLocationUseCase {
        return FavoriteLocationUseCaseImpl(locationRepository)
    }

    @Provides
    fun providesRetrieveDeliveryAddressFromPlaceUseCase(
        deliveryRepository: DeliveryRepository
    ): RetrieveDeliveryAddressFromPlaceUseCase {
        return RetrieveDeliveryAddressFromPlaceUseCaseImpl(deliveryRepository)
    }

    @Provides
    fun providesDeliveryAvailableStatusUseCase(
        deliveryRepository: DeliveryRepository,
    ): DeliveryAvailableStatusUseCase {
        return DeliveryAvailableStatusUseCaseImpl(deliveryRepository)
    }

    @Provides
    fun providesSaveDeliveryAddressUseCase(
        deliveryRepository: DeliveryRepository,
    ): SaveDeliveryAddressUseCase {
        return SaveDeliveryAddressUseCaseImpl(deliveryRepository)
    }

    @Provides
    fun providesSavedDeliveryAddressUseCase(
        deliveryRepository: DeliveryRepository,
    ): SavedDeliveryAddressUseCase {
        return SavedDeliveryAddressUseCaseImpl(deliveryRepository)
    }

    /**
     * Built from DeliveryRepository rather than LocationRepository, yet
     * SelectLocationUsecaseDependencies below bundles it with the location use cases.
     */
    @Provides
    fun providesEvretroLocationBySiteIdUseCase(
        deliveryRepository: DeliveryRepository,
    ): EvretroLocationBySiteIdUseCase {
        return EvretroLocationBySiteIdUseCaseImpl(deliveryRepository)
    }

    @Provides
    fun providesRemoveSavedAddressUseCase(
        deliveryRepository: DeliveryRepository,
    ): RemoveSavedAddressUseCase {
        return RemoveSavedAddressUseCaseImpl(deliveryRepository)
    }

    /**
     * Unlike the location and delivery chains, the menu repository and data source have no scope,
     * so each GetSiteMenuUseCase gets its own MenuRepositoryImpl over a new MenuDataSourceImpl.
     */
    @Provides
    fun providesMenuRepository(menuDataSource: MenuDataSource): MenuRepository {
        return MenuRepositoryImpl(menuDataSource)
    }

    @Provides
    fun providesMenuDataSource(menuNetwork: MenuNetwork): MenuDataSource {
        return MenuDataSourceImpl(menuNetwork)
    }

    @Provides
    fun providesGetSiteMenuUseCase(menuRepository: MenuRepository): GetSiteMenuUseCase {
        return GetSiteMenuUseCaseImpl(menuRepository)
    }

    /**
     * Groups four use cases into one injectable value. Each argument is built fresh per request
     * because none of them is scoped, while the repositories behind them are shared singletons.
     */
    @Provides
    fun providesSelectLocationUsecaseDependencies(
        loadLocationUseCase: LoadLocationUseCase,
        loadFavoriteLocationsUseCase: LoadFavoriteLocationsUseCase,
        favoriteLocationUseCase: FavoriteLocationUseCase,
        evretroLocationBySiteIdUseCase: EvretroLocationBySiteIdUseCase
    ): SelectLocationUsecaseDependencies {
        return SelectLocationUsecaseDependencies(
            loadLocationUseCase,
            loadFavoriteLocationsUseCase,
            favoriteLocationUseCase,
            evretroLocationBySiteIdUseCase
        )
    }

    /**
     * Built with no arguments and left unscoped, so each consumer gets a separate
     * LocationQueryWrapper instance.
     */
    @Provides
    fun providesLocationQueryWrapper(): LocationQueryWrapper {
        return LocationQueryWrapper()
    }
}
