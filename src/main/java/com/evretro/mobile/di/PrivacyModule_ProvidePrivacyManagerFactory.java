/*
 * Dagger factory for PrivacyModule.providePrivacyManager: the component calls the static
 * providePrivacyManager to get a PrivacyManager from the module with the given dependencies; a
 * null result throws.
 */
package com.evretro.mobile.di;

import android.content.Context;

import com.evretro.mobile.component.security.PrivacyManager;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Every get() makes one module call, so each result is as fresh as the module makes it.
 */
public final class PrivacyModule_ProvidePrivacyManagerFactory implements Factory<PrivacyManager> {
  private final PrivacyModule module;

  /**
   * Both dependencies are held as providers and resolved only inside get().
   */
  private final Provider<OTPublishersHeadlessSDK> otPublishersHeadlessSDKProvider;

  /**
   * The same Context provider type is used by the OneTrust factory, so both can share one binding.
   */
  private final Provider<Context> contextProvider;

  public PrivacyModule_ProvidePrivacyManagerFactory(PrivacyModule module, Provider<OTPublishersHeadlessSDK> otPublishersHeadlessSDKProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.otPublishersHeadlessSDKProvider = otPublishersHeadlessSDKProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PrivacyManager get() {
    // Fetches the OneTrust SDK before the Context, and both again on each call, so whether they
    // are shared depends on those providers.
    return providePrivacyManager(module, otPublishersHeadlessSDKProvider.get(), contextProvider.get());
  }

  public static PrivacyModule_ProvidePrivacyManagerFactory create(PrivacyModule module, Provider<OTPublishersHeadlessSDK> otPublishersHeadlessSDKProvider, Provider<Context> contextProvider) {
    return new PrivacyModule_ProvidePrivacyManagerFactory(module, otPublishersHeadlessSDKProvider, contextProvider);
  }

  public static PrivacyManager providePrivacyManager(PrivacyModule instance, OTPublishersHeadlessSDK otPublishersHeadlessSDK, Context context) {
    // Passes both arguments straight to the module and throws a NullPointerException if it returns
    // null.
    return Preconditions.checkNotNullFromProvides(instance.providePrivacyManager(otPublishersHeadlessSDK, context));
  }
}
