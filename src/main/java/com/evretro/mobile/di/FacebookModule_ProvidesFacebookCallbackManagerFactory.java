/*
 * Dagger factory for FacebookModule.providesFacebookCallbackManager: the component calls the
 * static providesFacebookCallbackManager to get a CallbackManager from the module; a null result
 * throws.
 */
package com.evretro.mobile.di;

import com.facebook.CallbackManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FacebookModule_ProvidesFacebookCallbackManagerFactory implements Factory<CallbackManager> {
  private final FacebookModule module;

  public FacebookModule_ProvidesFacebookCallbackManagerFactory(FacebookModule module) {
    this.module = module;
  }

  @Override
  public CallbackManager get() {
    return providesFacebookCallbackManager(module);
  }

  public static FacebookModule_ProvidesFacebookCallbackManagerFactory create(FacebookModule module) {
    return new FacebookModule_ProvidesFacebookCallbackManagerFactory(module);
  }

  public static CallbackManager providesFacebookCallbackManager(FacebookModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesFacebookCallbackManager());
  }
}
