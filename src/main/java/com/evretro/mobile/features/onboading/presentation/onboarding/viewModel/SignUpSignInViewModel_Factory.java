/*
 * Creates SignUpSignInViewModel instances for Dagger from five providers: the login, social media
 * token and Facebook logout use cases, device information and local storage. The constructor and
 * create only store the providers. Each get() resolves all five and calls newInstance, which
 * passes them to the view model constructor, so every call builds a new view model. newInstance
 * can also be used directly by code that already holds the five dependencies.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.viewModel;

import com.evretro.mobile.component.DeviceInformation;
import com.evretro.mobile.features.onboading.domain.usecase.FacebookLogoutUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.GetSocialMediaTokenUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.LoginUseCase;
import com.evretro.mobile.persistence.repository.LocalStorageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignUpSignInViewModel_Factory implements Factory<SignUpSignInViewModel> {
  /**
   * The providers are held for the factory's lifetime and read again on every get(), never
   * resolved at construction time.
   */
  private final Provider<LoginUseCase> loginUseCaseProvider;

  private final Provider<GetSocialMediaTokenUseCase> socialMediaTokenUseCaseProvider;

  private final Provider<FacebookLogoutUseCase> facebookLogoutUseCaseProvider;

  private final Provider<DeviceInformation> deviceInfoManagerProvider;

  private final Provider<LocalStorageRepository> localStorageRepositoryProvider;

  public SignUpSignInViewModel_Factory(Provider<LoginUseCase> loginUseCaseProvider,
      Provider<GetSocialMediaTokenUseCase> socialMediaTokenUseCaseProvider,
      Provider<FacebookLogoutUseCase> facebookLogoutUseCaseProvider,
      Provider<DeviceInformation> deviceInfoManagerProvider,
      Provider<LocalStorageRepository> localStorageRepositoryProvider) {
    this.loginUseCaseProvider = loginUseCaseProvider;
    this.socialMediaTokenUseCaseProvider = socialMediaTokenUseCaseProvider;
    this.facebookLogoutUseCaseProvider = facebookLogoutUseCaseProvider;
    this.deviceInfoManagerProvider = deviceInfoManagerProvider;
    this.localStorageRepositoryProvider = localStorageRepositoryProvider;
  }

  @Override
  public SignUpSignInViewModel get() {
    // All five providers are resolved before the view model exists, so a failure in any one of
    // them means no view model is built.
    return newInstance(loginUseCaseProvider.get(), socialMediaTokenUseCaseProvider.get(), facebookLogoutUseCaseProvider.get(), deviceInfoManagerProvider.get(), localStorageRepositoryProvider.get());
  }

  public static SignUpSignInViewModel_Factory create(Provider<LoginUseCase> loginUseCaseProvider,
      Provider<GetSocialMediaTokenUseCase> socialMediaTokenUseCaseProvider,
      Provider<FacebookLogoutUseCase> facebookLogoutUseCaseProvider,
      Provider<DeviceInformation> deviceInfoManagerProvider,
      Provider<LocalStorageRepository> localStorageRepositoryProvider) {
    // Gives the same result as calling the public constructor; both take the providers in the same
    // order.
    return new SignUpSignInViewModel_Factory(loginUseCaseProvider, socialMediaTokenUseCaseProvider, facebookLogoutUseCaseProvider, deviceInfoManagerProvider, localStorageRepositoryProvider);
  }

  public static SignUpSignInViewModel newInstance(LoginUseCase loginUseCase,
      GetSocialMediaTokenUseCase socialMediaTokenUseCase,
      FacebookLogoutUseCase facebookLogoutUseCase, DeviceInformation deviceInfoManager,
      LocalStorageRepository localStorageRepository) {
    // The argument order follows SignUpSignInViewModel's constructor, which has several different
    // use case types, so reordering its parameters needs this call, get() and the signatures
    // changed in step.
    return new SignUpSignInViewModel(loginUseCase, socialMediaTokenUseCase, facebookLogoutUseCase, deviceInfoManager, localStorageRepository);
  }
}
