/*
 * Dagger factory for MenuModule.provideMenuNetwork: the component calls the static
 * provideMenuNetwork to get a MenuNetwork from the module; a null result throws.
 */
package com.evretro.mobile.di;

import com.evretro.mobile.network.menu.MenuNetwork;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MenuModule_ProvideMenuNetworkFactory implements Factory<MenuNetwork> {
  private final MenuModule module;

  public MenuModule_ProvideMenuNetworkFactory(MenuModule module) {
    this.module = module;
  }

  @Override
  public MenuNetwork get() {
    return provideMenuNetwork(module);
  }

  public static MenuModule_ProvideMenuNetworkFactory create(MenuModule module) {
    return new MenuModule_ProvideMenuNetworkFactory(module);
  }

  public static MenuNetwork provideMenuNetwork(MenuModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMenuNetwork());
  }
}
