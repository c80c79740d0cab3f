/*
 * Creates SignUpSuccessViewModel instances for Dagger from providers for the biometrics use case,
 * the user credentials use case and local storage. Each get() resolves the three providers and
 * passes the results to newInstance, which calls the constructor, so each call produces a new view
 * model. create only wraps the providers, and newInstance serves code that already holds the
 * dependencies.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.viewModel;

import com.evretro.mobile.features.onboading.domain.usecase.BiometricsUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.UserCredentialsUseCase;
import com.evretro.mobile.persistence.repository.LocalStorageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignUpSuccessViewModel_Factory implements Factory<SignUpSuccessViewModel> {
  private final Provider<BiometricsUseCase> biometricsUseCaseProvider;

  private final Provider<UserCredentialsUseCase> userCredentialsUseCaseProvider;

  private final Provider<LocalStorageRepository> localStorageRepositoryProvider;

  public SignUpSuccessViewModel_Factory(Provider<BiometricsUseCase> biometricsUseCaseProvider,
      Provider<UserCredentialsUseCase> userCredentialsUseCaseProvider,
      Provider<LocalStorageRepository> localStorageRepositoryProvider) {
    this.biometricsUseCaseProvider = biometricsUseCaseProvider;
    this.userCredentialsUseCaseProvider = userCredentialsUseCaseProvider;
    this.localStorageRepositoryProvider = localStorageRepositoryProvider;
  }

  @Override
  public SignUpSuccessViewModel get() {
    // Providers are resolved on every call in constructor order (biometrics, credentials,
    // storage), and no result is reused by this factory.
    return newInstance(biometricsUseCaseProvider.get(), userCredentialsUseCaseProvider.get(), localStorageRepositoryProvider.get());
  }

  public static SignUpSuccessViewModel_Factory create(
      Provider<BiometricsUseCase> biometricsUseCaseProvider,
      Provider<UserCredentialsUseCase> userCredentialsUseCaseProvider,
      Provider<LocalStorageRepository> localStorageRepositoryProvider) {
    return new SignUpSuccessViewModel_Factory(biometricsUseCaseProvider, userCredentialsUseCaseProvider, localStorageRepositoryProvider);
  }

  public static SignUpSuccessViewModel newInstance(BiometricsUseCase biometricsUseCase,
      UserCredentialsUseCase userCredentialsUseCase,
      LocalStorageRepository localStorageRepository) {
    // Keep this argument order in step with SignUpSuccessViewModel's constructor; changing that
    // constructor also means updating get() and both static signatures.
    return new SignUpSuccessViewModel(biometricsUseCase, userCredentialsUseCase, localStorageRepository);
  }
}
