/*
 * Groups four location use cases into one read-only value, so code that loads locations, loads or
 * sets favorites and looks up a location by site id can receive them together.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.viewModel

import com.evretro.mobile.features.pickupdelivery.domain.usecase.FavoriteLocationUseCase
import com.evretro.mobile.features.pickupdelivery.domain.usecase.LoadFavoriteLocationsUseCase
import com.evretro.mobile.features.pickupdelivery.domain.usecase.LoadLocationUseCase
import com.evretro.mobile.features.pickupdelivery.domain.usecase.EvretroLocationBySiteIdUseCase

/**
 * As a data class, equality and copy work over the four use-case references; every property is
 * required and non-null, with no defaults.
 */
data class SelectLocationUsecaseDependencies(
    val loadLocationUseCase: LoadLocationUseCase,
    val loadFavoriteLocationsUseCase: LoadFavoriteLocationsUseCase,
    val favoriteLocationUseCase: FavoriteLocationUseCase,
    val evretroLocationBySiteIdUseCase: EvretroLocationBySiteIdUseCase
)
