/*
 * Creates PickupDeliveryBagViewModel instances for Dagger from five collaborators: CustomerCore,
 * ShoppingBagCore, GetSiteMenuUseCase, MenuPersistence and RecommendationsCore. The constructor
 * stores one Provider for each. get() resolves every provider and calls newInstance, which invokes
 * the view model constructor directly. Nothing is memoised, so every get() yields a new view
 * model.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel;

import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.recommendations.RecommendationsCore;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.GetSiteMenuUseCase;
import com.evretro.mobile.persistence.manager.menu.MenuPersistence;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PickupDeliveryBagViewModel_Factory implements Factory<PickupDeliveryBagViewModel> {
  /**
   * Providers are resolved only when get() runs, not at construction, so building this factory
   * does not yet create a CustomerCore or any other dependency.
   */
  private final Provider<CustomerCore> customerCoreProvider;

  private final Provider<ShoppingBagCore> shoppingBagCoreProvider;

  private final Provider<GetSiteMenuUseCase> getSiteMenuUseCaseProvider;

  private final Provider<MenuPersistence> menuPersistenceProvider;

  private final Provider<RecommendationsCore> recommendationsCoreProvider;

  public PickupDeliveryBagViewModel_Factory(Provider<CustomerCore> customerCoreProvider,
      Provider<ShoppingBagCore> shoppingBagCoreProvider,
      Provider<GetSiteMenuUseCase> getSiteMenuUseCaseProvider,
      Provider<MenuPersistence> menuPersistenceProvider,
      Provider<RecommendationsCore> recommendationsCoreProvider) {
    this.customerCoreProvider = customerCoreProvider;
    this.shoppingBagCoreProvider = shoppingBagCoreProvider;
    this.getSiteMenuUseCaseProvider = getSiteMenuUseCaseProvider;
    this.menuPersistenceProvider = menuPersistenceProvider;
    this.recommendationsCoreProvider = recommendationsCoreProvider;
  }

  @Override
  public PickupDeliveryBagViewModel get() {
    // Each call resolves all five providers afresh. Scoped bindings hand back shared instances,
    // while unscoped ones are rebuilt for every view model.
    return newInstance(customerCoreProvider.get(), shoppingBagCoreProvider.get(), getSiteMenuUseCaseProvider.get(), menuPersistenceProvider.get(), recommendationsCoreProvider.get());
  }

  public static PickupDeliveryBagViewModel_Factory create(
      Provider<CustomerCore> customerCoreProvider,
      Provider<ShoppingBagCore> shoppingBagCoreProvider,
      Provider<GetSiteMenuUseCase> getSiteMenuUseCaseProvider,
      Provider<MenuPersistence> menuPersistenceProvider,
      Provider<RecommendationsCore> recommendationsCoreProvider) {
    // The static create gives the same factory as the constructor and likewise defers every lookup
    // to get().
    return new PickupDeliveryBagViewModel_Factory(customerCoreProvider, shoppingBagCoreProvider, getSiteMenuUseCaseProvider, menuPersistenceProvider, recommendationsCoreProvider);
  }

  public static PickupDeliveryBagViewModel newInstance(CustomerCore customerCore,
      ShoppingBagCore shoppingBagCore, GetSiteMenuUseCase getSiteMenuUseCase,
      MenuPersistence menuPersistence, RecommendationsCore recommendationsCore) {
    // Unlike the module-backed factories, newInstance performs no null check; each argument
    // reaches the view model constructor as given.
    return new PickupDeliveryBagViewModel(customerCore, shoppingBagCore, getSiteMenuUseCase, menuPersistence, recommendationsCore);
  }
}
