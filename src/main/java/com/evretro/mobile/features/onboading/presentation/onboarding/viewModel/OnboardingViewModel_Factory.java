/*
 * Creates OnboardingViewModel instances for Dagger from four providers. The constructor only
 * stores the providers, and each get() asks every provider for a value and hands the four results
 * to newInstance, which calls the view model constructor. Nothing is cached here, so every get()
 * builds a new view model, while whether its dependencies are shared depends on how each provider
 * is scoped. create is a static route to the same constructor, and newInstance serves callers that
 * already hold the dependencies.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.viewModel;

import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.features.onboading.domain.usecase.UserSocialProfileUseCase;
import com.evretro.mobile.persistence.repository.LocalStorageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  private final Provider<LocalStorageRepository> localStorageRepositoryProvider;

  private final Provider<OrderCore> orderCoreProvider;

  private final Provider<ShoppingBagCore> shoppingBagCoreProvider;

  private final Provider<UserSocialProfileUseCase> userSocialProfileUseCaseProvider;

  public OnboardingViewModel_Factory(
      Provider<LocalStorageRepository> localStorageRepositoryProvider,
      Provider<OrderCore> orderCoreProvider, Provider<ShoppingBagCore> shoppingBagCoreProvider,
      Provider<UserSocialProfileUseCase> userSocialProfileUseCaseProvider) {
    this.localStorageRepositoryProvider = localStorageRepositoryProvider;
    this.orderCoreProvider = orderCoreProvider;
    this.shoppingBagCoreProvider = shoppingBagCoreProvider;
    this.userSocialProfileUseCaseProvider = userSocialProfileUseCaseProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // Providers are read in the order the view model constructor takes its arguments; a provider
    // that throws stops the build before any view model exists.
    return newInstance(localStorageRepositoryProvider.get(), orderCoreProvider.get(), shoppingBagCoreProvider.get(), userSocialProfileUseCaseProvider.get());
  }

  public static OnboardingViewModel_Factory create(
      Provider<LocalStorageRepository> localStorageRepositoryProvider,
      Provider<OrderCore> orderCoreProvider, Provider<ShoppingBagCore> shoppingBagCoreProvider,
      Provider<UserSocialProfileUseCase> userSocialProfileUseCaseProvider) {
    return new OnboardingViewModel_Factory(localStorageRepositoryProvider, orderCoreProvider, shoppingBagCoreProvider, userSocialProfileUseCaseProvider);
  }

  public static OnboardingViewModel newInstance(LocalStorageRepository localStorageRepository,
      OrderCore orderCore, ShoppingBagCore shoppingBagCore,
      UserSocialProfileUseCase userSocialProfileUseCase) {
    // The argument order must match OnboardingViewModel's constructor, so a change to that
    // constructor means updating this call, get() and both static signatures together.
    return new OnboardingViewModel(localStorageRepository, orderCore, shoppingBagCore, userSocialProfileUseCase);
  }
}
