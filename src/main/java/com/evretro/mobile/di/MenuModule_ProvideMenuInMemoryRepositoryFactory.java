/*
 * Dagger factory for MenuModule.provideMenuInMemoryRepository: the component calls the static
 * provideMenuInMemoryRepository to get a MenuRepository from the module; a null result throws.
 */
package com.evretro.mobile.di;

import com.evretro.mobile.persistence.repository.MenuRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MenuModule_ProvideMenuInMemoryRepositoryFactory implements Factory<MenuRepository> {
  private final MenuModule module;

  public MenuModule_ProvideMenuInMemoryRepositoryFactory(MenuModule module) {
    this.module = module;
  }

  @Override
  public MenuRepository get() {
    return provideMenuInMemoryRepository(module);
  }

  public static MenuModule_ProvideMenuInMemoryRepositoryFactory create(MenuModule module) {
    return new MenuModule_ProvideMenuInMemoryRepositoryFactory(module);
  }

  public static MenuRepository provideMenuInMemoryRepository(MenuModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMenuInMemoryRepository());
  }
}
