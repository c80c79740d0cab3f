/*
 * Builds a MenuDataSource from a MenuNetwork via PickupDeliveryModule's providesMenuDataSource. It
 * is the first step of the menu chain that leads through MenuRepository to GetSiteMenuUseCase.
 */
package com.evretro.mobile.features.pickupdelivery.di;

import com.evretro.mobile.features.pickupdelivery.data.datasource.MenuDataSource;
import com.evretro.mobile.network.menu.MenuNetwork;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PickupDeliveryModule_ProvidesMenuDataSourceFactory implements Factory<MenuDataSource> {
  // This is read lazily, once per get() call.
  private final Provider<MenuNetwork> menuNetworkProvider;

  public PickupDeliveryModule_ProvidesMenuDataSourceFactory(
      Provider<MenuNetwork> menuNetworkProvider) {
    this.menuNetworkProvider = menuNetworkProvider;
  }

  // Returns whatever the module builds, without caching. Repeated injections only share an
  // instance if the binding is scoped.
  @Override
  public MenuDataSource get() {
    return providesMenuDataSource(menuNetworkProvider.get());
  }

  public static PickupDeliveryModule_ProvidesMenuDataSourceFactory create(
      Provider<MenuNetwork> menuNetworkProvider) {
    return new PickupDeliveryModule_ProvidesMenuDataSourceFactory(menuNetworkProvider);
  }

  // Static path for an existing MenuNetwork. A null result throws a NullPointerException.
  public static MenuDataSource providesMenuDataSource(MenuNetwork menuNetwork) {
    return Preconditions.checkNotNullFromProvides(PickupDeliveryModule.INSTANCE.providesMenuDataSource(menuNetwork));
  }
}
