/*
 * Builds DeliveryFlowViewModel instances for Dagger from six use-case providers. The constructor
 * and create() only store the providers and never call them. Each get() pulls one value from every
 * provider, in the order of the constructor parameters, and hands the six results to newInstance.
 * newInstance calls the DeliveryFlowViewModel constructor directly. Because the providers are
 * resolved on each get(), whether two view models share a use case depends on how each provider is
 * scoped, not on this class. newInstance can also be called alone with ready objects, which skips
 * the providers entirely.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery.viewModel;

import com.evretro.mobile.features.pickupdelivery.domain.usecase.DeliveryAvailableStatusUseCase;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.RemoveSavedAddressUseCase;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.RetrieveDeliveryAddressFromPlaceUseCase;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.SaveDeliveryAddressUseCase;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.SavedDeliveryAddressUseCase;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.EvretroLocationBySiteIdUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeliveryFlowViewModel_Factory implements Factory<DeliveryFlowViewModel> {
  /**
   * The fields hold providers rather than use cases, so nothing is resolved until get() runs. All
   * six are final and set once in the constructor.
   */
  private final Provider<RetrieveDeliveryAddressFromPlaceUseCase> retrieveDeliveryAddressFromPlaceUseCaseProvider;

  private final Provider<SaveDeliveryAddressUseCase> saveDeliveryAddressUseCaseProvider;

  private final Provider<SavedDeliveryAddressUseCase> savedDeliveryAddressUseCaseProvider;

  private final Provider<DeliveryAvailableStatusUseCase> deliveryAvailableStatusUseCaseProvider;

  private final Provider<EvretroLocationBySiteIdUseCase> evretroLocationBySiteIdUseCaseProvider;

  private final Provider<RemoveSavedAddressUseCase> removeSavedAddressUseCaseProvider;

  public DeliveryFlowViewModel_Factory(
      Provider<RetrieveDeliveryAddressFromPlaceUseCase> retrieveDeliveryAddressFromPlaceUseCaseProvider,
      Provider<SaveDeliveryAddressUseCase> saveDeliveryAddressUseCaseProvider,
      Provider<SavedDeliveryAddressUseCase> savedDeliveryAddressUseCaseProvider,
      Provider<DeliveryAvailableStatusUseCase> deliveryAvailableStatusUseCaseProvider,
      Provider<EvretroLocationBySiteIdUseCase> evretroLocationBySiteIdUseCaseProvider,
      Provider<RemoveSavedAddressUseCase> removeSavedAddressUseCaseProvider) {
    this.retrieveDeliveryAddressFromPlaceUseCaseProvider = retrieveDeliveryAddressFromPlaceUseCaseProvider;
    this.saveDeliveryAddressUseCaseProvider = saveDeliveryAddressUseCaseProvider;
    this.savedDeliveryAddressUseCaseProvider = savedDeliveryAddressUseCaseProvider;
    this.deliveryAvailableStatusUseCaseProvider = deliveryAvailableStatusUseCaseProvider;
    this.evretroLocationBySiteIdUseCaseProvider = evretroLocationBySiteIdUseCaseProvider;
    this.removeSavedAddressUseCaseProvider = removeSavedAddressUseCaseProvider;
  }

  @Override
  public DeliveryFlowViewModel get() {
    // Every call builds a new view model. The arguments must follow the DeliveryFlowViewModel
    // constructor order. The six parameter types are all distinct, so a reordered constructor that
    // is not matched here fails to compile rather than binding the wrong use case.
    return newInstance(retrieveDeliveryAddressFromPlaceUseCaseProvider.get(), saveDeliveryAddressUseCaseProvider.get(), savedDeliveryAddressUseCaseProvider.get(), deliveryAvailableStatusUseCaseProvider.get(), evretroLocationBySiteIdUseCaseProvider.get(), removeSavedAddressUseCaseProvider.get());
  }

  /**
   * Equivalent to calling the constructor and performs no checks. A null provider only fails
   * later, when get() calls it.
   */
  public static DeliveryFlowViewModel_Factory create(
      Provider<RetrieveDeliveryAddressFromPlaceUseCase> retrieveDeliveryAddressFromPlaceUseCaseProvider,
      Provider<SaveDeliveryAddressUseCase> saveDeliveryAddressUseCaseProvider,
      Provider<SavedDeliveryAddressUseCase> savedDeliveryAddressUseCaseProvider,
      Provider<DeliveryAvailableStatusUseCase> deliveryAvailableStatusUseCaseProvider,
      Provider<EvretroLocationBySiteIdUseCase> evretroLocationBySiteIdUseCaseProvider,
      Provider<RemoveSavedAddressUseCase> removeSavedAddressUseCaseProvider) {
    return new DeliveryFlowViewModel_Factory(retrieveDeliveryAddressFromPlaceUseCaseProvider, saveDeliveryAddressUseCaseProvider, savedDeliveryAddressUseCaseProvider, deliveryAvailableStatusUseCaseProvider, evretroLocationBySiteIdUseCaseProvider, removeSavedAddressUseCaseProvider);
  }

  /**
   * The use cases are passed straight to the view model constructor with no null checks.
   */
  public static DeliveryFlowViewModel newInstance(
      RetrieveDeliveryAddressFromPlaceUseCase retrieveDeliveryAddressFromPlaceUseCase,
      SaveDeliveryAddressUseCase saveDeliveryAddressUseCase,
      SavedDeliveryAddressUseCase savedDeliveryAddressUseCase,
      DeliveryAvailableStatusUseCase deliveryAvailableStatusUseCase,
      EvretroLocationBySiteIdUseCase evretroLocationBySiteIdUseCase,
      RemoveSavedAddressUseCase removeSavedAddressUseCase) {
    return new DeliveryFlowViewModel(retrieveDeliveryAddressFromPlaceUseCase, saveDeliveryAddressUseCase, savedDeliveryAddressUseCase, deliveryAvailableStatusUseCase, evretroLocationBySiteIdUseCase, removeSavedAddressUseCase);
  }
}
