/*
 * Dagger factory for OnBoardingModule.providesSocialRepository: the component calls the static
 * providesSocialRepository to get a SocialRepository from the module with the given dependencies;
 * a null result throws.
 */
package com.evretro.mobile.features.onboading.di;

import com.evretro.mobile.features.onboading.data.datasource.FacebookDataSource;
import com.evretro.mobile.features.onboading.data.datasource.GoogleDataSource;
import com.evretro.mobile.features.onboading.domain.repository.SocialRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Stateless beyond its inputs: every get triggers one module call and one lookup per provider.
 */
public final class OnBoardingModule_ProvidesSocialRepositoryFactory implements Factory<SocialRepository> {
  /**
   * Module that supplies the SocialRepository through providesSocialRepository.
   */
  private final OnBoardingModule module;

  /**
   * Providers are called lazily, inside get only.
   */
  private final Provider<GoogleDataSource> googleDataSourceProvider;

  private final Provider<FacebookDataSource> facebookDataSourceProvider;

  /**
   * Just keeps references; nothing is created or checked at this point.
   */
  public OnBoardingModule_ProvidesSocialRepositoryFactory(OnBoardingModule module, Provider<GoogleDataSource> googleDataSourceProvider, Provider<FacebookDataSource> facebookDataSourceProvider) {
    this.module = module;
    this.googleDataSourceProvider = googleDataSourceProvider;
    this.facebookDataSourceProvider = facebookDataSourceProvider;
  }

  /**
   * Looks up the GoogleDataSource before the FacebookDataSource, then forwards both.
   */
  @Override
  public SocialRepository get() {
    return providesSocialRepository(module, googleDataSourceProvider.get(), facebookDataSourceProvider.get());
  }

  /**
   * Same as new on the constructor, exposed as a static method.
   */
  public static OnBoardingModule_ProvidesSocialRepositoryFactory create(OnBoardingModule module, Provider<GoogleDataSource> googleDataSourceProvider, Provider<FacebookDataSource> facebookDataSourceProvider) {
    return new OnBoardingModule_ProvidesSocialRepositoryFactory(module, googleDataSourceProvider, facebookDataSourceProvider);
  }

  /**
   * Works with data sources already obtained. If the module returns null, checkNotNullFromProvides
   * throws NullPointerException.
   */
  public static SocialRepository providesSocialRepository(OnBoardingModule instance, GoogleDataSource googleDataSource, FacebookDataSource facebookDataSource) {
    return Preconditions.checkNotNullFromProvides(instance.providesSocialRepository(googleDataSource, facebookDataSource));
  }
}
