/*
 * Builds ACIMobilePaymentManager through ACIMobilePaymentModule by combining an OppPaymentProvider
 * and a shopper result URL string, both resolved from providers. The two inputs have the types
 * that the ProvideOppPaymentProvider and GetShopperResultURL factories in this package return. The
 * manager it yields is the type the checkout-info, register-transaction and transaction use-case
 * factories depend on.
 */
package com.evretro.mobile.features.aci.di;

import com.oppwa.mobile.connect.provider.OppPaymentProvider;
import com.evretro.mobile.features.aci.domain.manager.ACIMobilePaymentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ACIMobilePaymentModule_ProvideACIMobilePaymentManagerFactory implements Factory<ACIMobilePaymentManager> {
  private final ACIMobilePaymentModule module;

  private final Provider<OppPaymentProvider> paymentProvider;

  // This is a plain String provider; its value reaches the module method as the shopper result
  // URL.
  private final Provider<String> shopperResultUrlProvider;

  public ACIMobilePaymentModule_ProvideACIMobilePaymentManagerFactory(
      ACIMobilePaymentModule module, Provider<OppPaymentProvider> paymentProvider,
      Provider<String> shopperResultUrlProvider) {
    this.module = module;
    this.paymentProvider = paymentProvider;
    this.shopperResultUrlProvider = shopperResultUrlProvider;
  }

  @Override
  public ACIMobilePaymentManager get() {
    // The payment provider is resolved before the URL, following Java's left-to-right argument
    // order, and both are fetched anew on every call.
    return provideACIMobilePaymentManager(module, paymentProvider.get(), shopperResultUrlProvider.get());
  }

  public static ACIMobilePaymentModule_ProvideACIMobilePaymentManagerFactory create(
      ACIMobilePaymentModule module, Provider<OppPaymentProvider> paymentProvider,
      Provider<String> shopperResultUrlProvider) {
    return new ACIMobilePaymentModule_ProvideACIMobilePaymentManagerFactory(module, paymentProvider, shopperResultUrlProvider);
  }

  public static ACIMobilePaymentManager provideACIMobilePaymentManager(
      ACIMobilePaymentModule instance, OppPaymentProvider paymentProvider,
      String shopperResultUrl) {
    // If the module returns null, this throws NullPointerException instead of passing null
    // downstream.
    return Preconditions.checkNotNullFromProvides(instance.provideACIMobilePaymentManager(paymentProvider, shopperResultUrl));
  }
}
