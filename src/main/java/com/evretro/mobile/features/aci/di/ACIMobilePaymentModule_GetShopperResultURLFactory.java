/*
 * Produces the shopper result URL string from ACIMobilePaymentModule. On every get it resolves a
 * Context from its provider and hands it to getShopperResultURL. The static form lets callers that
 * already hold a Context skip the factory object.
 */
package com.evretro.mobile.features.aci.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ACIMobilePaymentModule_GetShopperResultURLFactory implements Factory<String> {
  private final ACIMobilePaymentModule module;

  private final Provider<Context> contextProvider;

  public ACIMobilePaymentModule_GetShopperResultURLFactory(ACIMobilePaymentModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    // The Context is requested at call time rather than kept as a field, and the string is
    // computed afresh on each call.
    return getShopperResultURL(module, contextProvider.get());
  }

  public static ACIMobilePaymentModule_GetShopperResultURLFactory create(
      ACIMobilePaymentModule module, Provider<Context> contextProvider) {
    return new ACIMobilePaymentModule_GetShopperResultURLFactory(module, contextProvider);
  }

  public static String getShopperResultURL(ACIMobilePaymentModule instance, Context context) {
    // A null URL from the module raises NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.getShopperResultURL(context));
  }
}
