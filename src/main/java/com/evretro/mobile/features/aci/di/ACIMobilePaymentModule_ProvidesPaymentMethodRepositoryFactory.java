/*
 * Builds the payment-method repository for Dagger from three inputs: the ACI mobile payment API,
 * the payment core and device information. Each get() resolves all three providers and passes
 * them, with the stored module, to the module's own provider method. The static
 * providesPaymentMethodRepository lets callers that already hold the values skip the Factory
 * wrapper.
 */
package com.evretro.mobile.features.aci.di;

import com.evretro.mobile.component.DeviceInformation;
import com.evretro.mobile.core.customer.payment.PaymentCore;
import com.evretro.mobile.features.aci.domain.repository.PaymentMethodRepository;
import com.evretro.mobile.network.retrofit.apis.ACIMobilePaymentApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ACIMobilePaymentModule_ProvidesPaymentMethodRepositoryFactory implements Factory<PaymentMethodRepository> {
  private final ACIMobilePaymentModule module;

  private final Provider<ACIMobilePaymentApi> apiProvider;

  private final Provider<PaymentCore> paymentCoreProvider;

  /**
   * Providers are held instead of values, so nothing is resolved until get() runs.
   */
  private final Provider<DeviceInformation> deviceInformationProvider;

  public ACIMobilePaymentModule_ProvidesPaymentMethodRepositoryFactory(ACIMobilePaymentModule module,
      Provider<ACIMobilePaymentApi> apiProvider, Provider<PaymentCore> paymentCoreProvider,
      Provider<DeviceInformation> deviceInformationProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.paymentCoreProvider = paymentCoreProvider;
    this.deviceInformationProvider = deviceInformationProvider;
  }

  @Override
  public PaymentMethodRepository get() {
    // The argument order here must match the parameters of providesPaymentMethodRepository, and
    // all three values are fetched anew on every call.
    return providesPaymentMethodRepository(module, apiProvider.get(), paymentCoreProvider.get(), deviceInformationProvider.get());
  }

  public static ACIMobilePaymentModule_ProvidesPaymentMethodRepositoryFactory create(
      ACIMobilePaymentModule module, Provider<ACIMobilePaymentApi> apiProvider,
      Provider<PaymentCore> paymentCoreProvider,
      Provider<DeviceInformation> deviceInformationProvider) {
    return new ACIMobilePaymentModule_ProvidesPaymentMethodRepositoryFactory(module, apiProvider, paymentCoreProvider, deviceInformationProvider);
  }

  public static PaymentMethodRepository providesPaymentMethodRepository(
      ACIMobilePaymentModule instance, ACIMobilePaymentApi api, PaymentCore paymentCore,
      DeviceInformation deviceInformation) {
    // A null from the module method fails here with an exception instead of being returned to the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.providesPaymentMethodRepository(api, paymentCore, deviceInformation));
  }
}
