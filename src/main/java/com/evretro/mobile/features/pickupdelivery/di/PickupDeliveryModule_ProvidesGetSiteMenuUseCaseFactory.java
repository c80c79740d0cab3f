/*
 * Creates a GetSiteMenuUseCase by passing a MenuRepository to PickupDeliveryModule's
 * providesGetSiteMenuUseCase. The repository comes from a provider, and the MenuRepository factory
 * can supply it through the MenuNetwork-to-MenuDataSource chain.
 */
package com.evretro.mobile.features.pickupdelivery.di;

import com.evretro.mobile.features.pickupdelivery.domain.repository.MenuRepository;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.GetSiteMenuUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PickupDeliveryModule_ProvidesGetSiteMenuUseCaseFactory implements Factory<GetSiteMenuUseCase> {
  // This is resolved lazily on each get() call, not when the factory is built.
  private final Provider<MenuRepository> menuRepositoryProvider;

  public PickupDeliveryModule_ProvidesGetSiteMenuUseCaseFactory(
      Provider<MenuRepository> menuRepositoryProvider) {
    this.menuRepositoryProvider = menuRepositoryProvider;
  }

  // A new use case is requested from the module on every call, and this class never caches one.
  @Override
  public GetSiteMenuUseCase get() {
    return providesGetSiteMenuUseCase(menuRepositoryProvider.get());
  }

  public static PickupDeliveryModule_ProvidesGetSiteMenuUseCaseFactory create(
      Provider<MenuRepository> menuRepositoryProvider) {
    return new PickupDeliveryModule_ProvidesGetSiteMenuUseCaseFactory(menuRepositoryProvider);
  }

  // Static path for callers that already hold a MenuRepository. A null return from the module
  // raises a NullPointerException.
  public static GetSiteMenuUseCase providesGetSiteMenuUseCase(MenuRepository menuRepository) {
    return Preconditions.checkNotNullFromProvides(PickupDeliveryModule.INSTANCE.providesGetSiteMenuUseCase(menuRepository));
  }
}
