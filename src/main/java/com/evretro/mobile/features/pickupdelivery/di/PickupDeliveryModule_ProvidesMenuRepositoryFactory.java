/*
 * Produces a MenuRepository from a MenuDataSource through PickupDeliveryModule's
 * providesMenuRepository. It links the menu data-source factory to the GetSiteMenuUseCase factory,
 * which takes a MenuRepository provider.
 */
package com.evretro.mobile.features.pickupdelivery.di;

import com.evretro.mobile.features.pickupdelivery.data.datasource.MenuDataSource;
import com.evretro.mobile.features.pickupdelivery.domain.repository.MenuRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PickupDeliveryModule_ProvidesMenuRepositoryFactory implements Factory<MenuRepository> {
  // This is resolved on each get(), so this class keeps no data source between calls.
  private final Provider<MenuDataSource> menuDataSourceProvider;

  public PickupDeliveryModule_ProvidesMenuRepositoryFactory(
      Provider<MenuDataSource> menuDataSourceProvider) {
    this.menuDataSourceProvider = menuDataSourceProvider;
  }

  // Obtains the data source, then the repository. Each call returns the module's result as-is.
  @Override
  public MenuRepository get() {
    return providesMenuRepository(menuDataSourceProvider.get());
  }

  public static PickupDeliveryModule_ProvidesMenuRepositoryFactory create(
      Provider<MenuDataSource> menuDataSourceProvider) {
    return new PickupDeliveryModule_ProvidesMenuRepositoryFactory(menuDataSourceProvider);
  }

  // A null from the module is rejected with a NullPointerException.
  public static MenuRepository providesMenuRepository(MenuDataSource menuDataSource) {
    return Preconditions.checkNotNullFromProvides(PickupDeliveryModule.INSTANCE.providesMenuRepository(menuDataSource));
  }
}
