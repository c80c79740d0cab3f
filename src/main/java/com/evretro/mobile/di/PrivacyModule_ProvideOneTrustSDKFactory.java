/*
 * Dagger factory for PrivacyModule.provideOneTrustSDK: the component calls the static
 * provideOneTrustSDK to get a OTPublishersHeadlessSDK from the module with the given dependencies;
 * a null result throws.
 */
package com.evretro.mobile.di;

import android.content.Context;

import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrivacyModule_ProvideOneTrustSDKFactory implements Factory<OTPublishersHeadlessSDK> {
  private final PrivacyModule module;

  private final Provider<Context> contextProvider;

  public PrivacyModule_ProvideOneTrustSDKFactory(PrivacyModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public OTPublishersHeadlessSDK get() {
    return provideOneTrustSDK(module, contextProvider.get());
  }

  public static PrivacyModule_ProvideOneTrustSDKFactory create(PrivacyModule module, Provider<Context> contextProvider) {
    return new PrivacyModule_ProvideOneTrustSDKFactory(module, contextProvider);
  }

  public static OTPublishersHeadlessSDK provideOneTrustSDK(PrivacyModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideOneTrustSDK(context));
  }
}
