/*
 * Dagger factory for MenuModule.provideMenuPersistence: the component calls the static
 * provideMenuPersistence to get a MenuPersistence from the module with the given dependencies; a
 * null result throws.
 */
package com.evretro.mobile.di;

import com.evretro.mobile.persistence.manager.menu.MenuPersistence;
import com.evretro.mobile.persistence.repository.MenuRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a new MenuPersistence on every get(), because nothing is cached here.
 */
public final class MenuModule_ProvideMenuPersistenceFactory implements Factory<MenuPersistence> {
  private final MenuModule module;

  /**
   * The repository is pulled from this provider at each get(), not when the factory is
   * constructed.
   */
  private final Provider<MenuRepository> menuRepositoryProvider;

  public MenuModule_ProvideMenuPersistenceFactory(MenuModule module, Provider<MenuRepository> menuRepositoryProvider) {
    this.module = module;
    this.menuRepositoryProvider = menuRepositoryProvider;
  }

  @Override
  public MenuPersistence get() {
    // Resolves the repository first and then calls the module with it, so a failure in the
    // repository provider stops the call before the module runs.
    return provideMenuPersistence(module, menuRepositoryProvider.get());
  }

  public static MenuModule_ProvideMenuPersistenceFactory create(MenuModule module, Provider<MenuRepository> menuRepositoryProvider) {
    return new MenuModule_ProvideMenuPersistenceFactory(module, menuRepositoryProvider);
  }

  public static MenuPersistence provideMenuPersistence(MenuModule instance, MenuRepository menuRepository) {
    // A null return from the module raises a NullPointerException here instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.provideMenuPersistence(menuRepository));
  }
}
