/*
 * Dagger factory that builds a PrivacyManager from a headless consent SDK and a Context, each
 * drawn from its own Provider.
 */
package com.evretro.mobile.component.security;

import android.content.Context;

import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrivacyManager_Factory implements Factory<PrivacyManager> {
  private final Provider<OTPublishersHeadlessSDK> otPublishersHeadlessSDKProvider;

  private final Provider<Context> contextProvider;

  public PrivacyManager_Factory(Provider<OTPublishersHeadlessSDK> otPublishersHeadlessSDKProvider,
      Provider<Context> contextProvider) {
    this.otPublishersHeadlessSDKProvider = otPublishersHeadlessSDKProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Reads both providers on every call and constructs a new PrivacyManager each time; this factory
   * keeps no cached instance.
   */
  @Override
  public PrivacyManager get() {
    return newInstance(otPublishersHeadlessSDKProvider.get(), contextProvider.get());
  }

  public static PrivacyManager_Factory create(
      Provider<OTPublishersHeadlessSDK> otPublishersHeadlessSDKProvider,
      Provider<Context> contextProvider) {
    return new PrivacyManager_Factory(otPublishersHeadlessSDKProvider, contextProvider);
  }

  /**
   * Builds directly from values it is given, bypassing the providers, so callers can construct
   * without the factory.
   */
  public static PrivacyManager newInstance(OTPublishersHeadlessSDK otPublishersHeadlessSDK,
      Context context) {
    return new PrivacyManager(otPublishersHeadlessSDK, context);
  }
}
