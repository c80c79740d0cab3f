/*
 * Builds the OppPaymentProvider through ACIMobilePaymentModule from a Context and a
 * Connect.ProviderMode, both taken from providers on each call. The mode has the type that
 * ProvideProviderMode returns. The resulting OppPaymentProvider is the type the manager factory
 * consumes. Get resolves both inputs and delegates to the static provideOppPaymentProvider.
 */
package com.evretro.mobile.features.aci.di;

import android.content.Context;

import com.oppwa.mobile.connect.provider.Connect;
import com.oppwa.mobile.connect.provider.OppPaymentProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ACIMobilePaymentModule_ProvideOppPaymentProviderFactory implements Factory<OppPaymentProvider> {
  private final ACIMobilePaymentModule module;

  private final Provider<Context> contextProvider;

  // Held as a Provider, so the mode is read on each get rather than fixed when this factory is
  // built.
  private final Provider<Connect.ProviderMode> providerModeProvider;

  public ACIMobilePaymentModule_ProvideOppPaymentProviderFactory(ACIMobilePaymentModule module,
      Provider<Context> contextProvider, Provider<Connect.ProviderMode> providerModeProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.providerModeProvider = providerModeProvider;
  }

  @Override
  public OppPaymentProvider get() {
    // The Context is requested before the provider mode because Java evaluates arguments left to
    // right. Nothing is cached, so every call invokes the module again.
    return provideOppPaymentProvider(module, contextProvider.get(), providerModeProvider.get());
  }

  public static ACIMobilePaymentModule_ProvideOppPaymentProviderFactory create(
      ACIMobilePaymentModule module, Provider<Context> contextProvider,
      Provider<Connect.ProviderMode> providerModeProvider) {
    return new ACIMobilePaymentModule_ProvideOppPaymentProviderFactory(module, contextProvider, providerModeProvider);
  }

  public static OppPaymentProvider provideOppPaymentProvider(ACIMobilePaymentModule instance,
      Context context, Connect.ProviderMode providerMode) {
    // If the module returns null, this throws NullPointerException instead of injecting it.
    return Preconditions.checkNotNullFromProvides(instance.provideOppPaymentProvider(context, providerMode));
  }
}
