/*
 * Produces ACIMobilePaymentRepository through ACIMobilePaymentModule from an ACIMobilePaymentApi
 * and a DeviceInformation, each drawn from its own provider. The API type matches what
 * ProvideACIMobilePaymentAPI returns. The repository type is what the checkout-ID use-case factory
 * needs. The constructor or create stores the module and both providers, and get resolves them and
 * calls the static method.
 */
package com.evretro.mobile.features.aci.di;

import com.evretro.mobile.component.DeviceInformation;
import com.evretro.mobile.features.aci.domain.repository.ACIMobilePaymentRepository;
import com.evretro.mobile.network.retrofit.apis.ACIMobilePaymentApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ACIMobilePaymentModule_ProvideACIMobilePaymentRepositoryFactory implements Factory<ACIMobilePaymentRepository> {
  private final ACIMobilePaymentModule module;

  private final Provider<ACIMobilePaymentApi> apiProvider;

  // Looked up only when get runs, alongside the API provider.
  private final Provider<DeviceInformation> deviceInformationProvider;

  public ACIMobilePaymentModule_ProvideACIMobilePaymentRepositoryFactory(
      ACIMobilePaymentModule module, Provider<ACIMobilePaymentApi> apiProvider,
      Provider<DeviceInformation> deviceInformationProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.deviceInformationProvider = deviceInformationProvider;
  }

  @Override
  public ACIMobilePaymentRepository get() {
    // Java's left-to-right evaluation requests the API before the device information. Both are
    // fetched again on every call, and no repository is kept.
    return provideACIMobilePaymentRepository(module, apiProvider.get(), deviceInformationProvider.get());
  }

  public static ACIMobilePaymentModule_ProvideACIMobilePaymentRepositoryFactory create(
      ACIMobilePaymentModule module, Provider<ACIMobilePaymentApi> apiProvider,
      Provider<DeviceInformation> deviceInformationProvider) {
    return new ACIMobilePaymentModule_ProvideACIMobilePaymentRepositoryFactory(module, apiProvider, deviceInformationProvider);
  }

  public static ACIMobilePaymentRepository provideACIMobilePaymentRepository(
      ACIMobilePaymentModule instance, ACIMobilePaymentApi api,
      DeviceInformation deviceInformation) {
    // Throws NullPointerException if the module yields a null repository.
    return Preconditions.checkNotNullFromProvides(instance.provideACIMobilePaymentRepository(api, deviceInformation));
  }
}
