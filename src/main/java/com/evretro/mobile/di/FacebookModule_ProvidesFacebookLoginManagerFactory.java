/*
 * Dagger factory for FacebookModule.providesFacebookLoginManager: the component calls the static
 * providesFacebookLoginManager to get a LoginManager from the module; a null result throws.
 */
package com.evretro.mobile.di;

import com.facebook.login.LoginManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FacebookModule_ProvidesFacebookLoginManagerFactory implements Factory<LoginManager> {
  private final FacebookModule module;

  public FacebookModule_ProvidesFacebookLoginManagerFactory(FacebookModule module) {
    this.module = module;
  }

  @Override
  public LoginManager get() {
    return providesFacebookLoginManager(module);
  }

  public static FacebookModule_ProvidesFacebookLoginManagerFactory create(FacebookModule module) {
    return new FacebookModule_ProvidesFacebookLoginManagerFactory(module);
  }

  public static LoginManager providesFacebookLoginManager(FacebookModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesFacebookLoginManager());
  }
}
