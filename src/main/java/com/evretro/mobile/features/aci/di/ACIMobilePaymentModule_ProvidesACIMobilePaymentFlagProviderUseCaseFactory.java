/*
 * Supplies the flag-provider use case to Dagger. The module and a repository Provider are captured
 * at construction, and each get() pulls a repository and hands it to the module's own provider
 * method.
 */
package com.evretro.mobile.features.aci.di;

import com.evretro.mobile.features.aci.domain.repository.ACIMobilePaymentRepository;
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentFlagProviderUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ACIMobilePaymentModule_ProvidesACIMobilePaymentFlagProviderUseCaseFactory implements Factory<ACIMobilePaymentFlagProviderUseCase> {
  private final ACIMobilePaymentModule module;

  private final Provider<ACIMobilePaymentRepository> repositoryProvider;

  public ACIMobilePaymentModule_ProvidesACIMobilePaymentFlagProviderUseCaseFactory(
      ACIMobilePaymentModule module, Provider<ACIMobilePaymentRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ACIMobilePaymentFlagProviderUseCase get() {
    // A repository is requested from the provider on every call, so whether instances are shared
    // depends on how that provider is bound.
    return providesACIMobilePaymentFlagProviderUseCase(module, repositoryProvider.get());
  }

  public static ACIMobilePaymentModule_ProvidesACIMobilePaymentFlagProviderUseCaseFactory create(
      ACIMobilePaymentModule module, Provider<ACIMobilePaymentRepository> repositoryProvider) {
    return new ACIMobilePaymentModule_ProvidesACIMobilePaymentFlagProviderUseCaseFactory(module, repositoryProvider);
  }

  public static ACIMobilePaymentFlagProviderUseCase providesACIMobilePaymentFlagProviderUseCase(
      ACIMobilePaymentModule instance, ACIMobilePaymentRepository repository) {
    // A null result from the module method is rejected here with an exception, so it never reaches
    // the injection site.
    return Preconditions.checkNotNullFromProvides(instance.providesACIMobilePaymentFlagProviderUseCase(repository));
  }
}
