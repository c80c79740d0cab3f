/*
 * Creates SignInViewModel instances for Dagger from two stored providers. Each get() resolves both
 * providers and passes the results to newInstance, which calls the constructor, so every call
 * yields a new view model. create builds the factory from the providers, and newInstance serves
 * callers that already hold the dependencies.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.viewModel;

import com.evretro.mobile.component.DeviceInformation;
import com.evretro.mobile.features.onboading.domain.usecase.LoginEmailUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignInViewModel_Factory implements Factory<SignInViewModel> {
  private final Provider<DeviceInformation> deviceInfoManagerProvider;

  private final Provider<LoginEmailUseCase> loginEmailUseCaseProvider;

  public SignInViewModel_Factory(Provider<DeviceInformation> deviceInfoManagerProvider,
      Provider<LoginEmailUseCase> loginEmailUseCaseProvider) {
    this.deviceInfoManagerProvider = deviceInfoManagerProvider;
    this.loginEmailUseCaseProvider = loginEmailUseCaseProvider;
  }

  @Override
  public SignInViewModel get() {
    // The device information comes first and the login use case second, matching the
    // SignInViewModel constructor; nothing is kept between calls.
    return newInstance(deviceInfoManagerProvider.get(), loginEmailUseCaseProvider.get());
  }

  public static SignInViewModel_Factory create(
      Provider<DeviceInformation> deviceInfoManagerProvider,
      Provider<LoginEmailUseCase> loginEmailUseCaseProvider) {
    return new SignInViewModel_Factory(deviceInfoManagerProvider, loginEmailUseCaseProvider);
  }

  public static SignInViewModel newInstance(DeviceInformation deviceInfoManager,
      LoginEmailUseCase loginEmailUseCase) {
    return new SignInViewModel(deviceInfoManager, loginEmailUseCase);
  }
}
