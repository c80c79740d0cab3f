/*
 * Assembles a SelectLocationUsecaseDependencies object for Dagger from four use cases:
 * LoadLocationUseCase, LoadFavoriteLocationsUseCase, FavoriteLocationUseCase and
 * EvretroLocationBySiteIdUseCase. Each arrives through its own Provider, stored by the constructor.
 * get() resolves all four and hands them to providesSelectLocationUsecaseDependencies on the
 * PickupDeliveryModule singleton. No result is kept, so each get() asks every provider again.
 * Whether the use cases are shared across calls depends on how those providers are scoped.
 */
package com.evretro.mobile.features.pickupdelivery.di;

import com.evretro.mobile.features.pickupdelivery.domain.usecase.FavoriteLocationUseCase;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.LoadFavoriteLocationsUseCase;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.LoadLocationUseCase;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.EvretroLocationBySiteIdUseCase;
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.viewModel.SelectLocationUsecaseDependencies;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PickupDeliveryModule_ProvidesSelectLocationUsecaseDependenciesFactory implements Factory<SelectLocationUsecaseDependencies> {
  /**
   * The four provider fields are set once in the constructor and never reassigned. Their order
   * matches the module method's parameters, and get() passes them in that same order.
   */
  private final Provider<LoadLocationUseCase> loadLocationUseCaseProvider;

  private final Provider<LoadFavoriteLocationsUseCase> loadFavoriteLocationsUseCaseProvider;

  private final Provider<FavoriteLocationUseCase> favoriteLocationUseCaseProvider;

  private final Provider<EvretroLocationBySiteIdUseCase> evretroLocationBySiteIdUseCaseProvider;

  public PickupDeliveryModule_ProvidesSelectLocationUsecaseDependenciesFactory(
      Provider<LoadLocationUseCase> loadLocationUseCaseProvider,
      Provider<LoadFavoriteLocationsUseCase> loadFavoriteLocationsUseCaseProvider,
      Provider<FavoriteLocationUseCase> favoriteLocationUseCaseProvider,
      Provider<EvretroLocationBySiteIdUseCase> evretroLocationBySiteIdUseCaseProvider) {
    this.loadLocationUseCaseProvider = loadLocationUseCaseProvider;
    this.loadFavoriteLocationsUseCaseProvider = loadFavoriteLocationsUseCaseProvider;
    this.favoriteLocationUseCaseProvider = favoriteLocationUseCaseProvider;
    this.evretroLocationBySiteIdUseCaseProvider = evretroLocationBySiteIdUseCaseProvider;
  }

  @Override
  public SelectLocationUsecaseDependencies get() {
    // All four get() calls run before the module method, so a provider that throws aborts the
    // whole build and no partial dependency object is made.
    return providesSelectLocationUsecaseDependencies(loadLocationUseCaseProvider.get(), loadFavoriteLocationsUseCaseProvider.get(), favoriteLocationUseCaseProvider.get(), evretroLocationBySiteIdUseCaseProvider.get());
  }

  public static PickupDeliveryModule_ProvidesSelectLocationUsecaseDependenciesFactory create(
      Provider<LoadLocationUseCase> loadLocationUseCaseProvider,
      Provider<LoadFavoriteLocationsUseCase> loadFavoriteLocationsUseCaseProvider,
      Provider<FavoriteLocationUseCase> favoriteLocationUseCaseProvider,
      Provider<EvretroLocationBySiteIdUseCase> evretroLocationBySiteIdUseCaseProvider) {
    return new PickupDeliveryModule_ProvidesSelectLocationUsecaseDependenciesFactory(loadLocationUseCaseProvider, loadFavoriteLocationsUseCaseProvider, favoriteLocationUseCaseProvider, evretroLocationBySiteIdUseCaseProvider);
  }

  public static SelectLocationUsecaseDependencies providesSelectLocationUsecaseDependencies(
      LoadLocationUseCase loadLocationUseCase,
      LoadFavoriteLocationsUseCase loadFavoriteLocationsUseCase,
      FavoriteLocationUseCase favoriteLocationUseCase,
      EvretroLocationBySiteIdUseCase evretroLocationBySiteIdUseCase) {
    // The module's result is null-checked before it is returned: if the module method yields null,
    // this throws instead of handing null to whatever consumes the dependencies.
    return Preconditions.checkNotNullFromProvides(PickupDeliveryModule.INSTANCE.providesSelectLocationUsecaseDependencies(loadLocationUseCase, loadFavoriteLocationsUseCase, favoriteLocationUseCase, evretroLocationBySiteIdUseCase));
  }
}
