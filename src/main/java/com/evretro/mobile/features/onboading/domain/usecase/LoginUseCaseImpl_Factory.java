/*
 * Builds LoginUseCaseImpl for Dagger by combining a credentials-login use case and a social-login
 * use case, each taken from its own Provider. get resolves both and passes them to newInstance.
 * create is the static entry point and only stores the providers.
 */
package com.evretro.mobile.features.onboading.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginUseCaseImpl_Factory implements Factory<LoginUseCaseImpl> {
  private final Provider<LoginWithCredentialsUseCase> loginWithCredentialsUseCaseProvider;

  private final Provider<LoginSocialUseCase> loginSocialUseCaseProvider;

  public LoginUseCaseImpl_Factory(
      Provider<LoginWithCredentialsUseCase> loginWithCredentialsUseCaseProvider,
      Provider<LoginSocialUseCase> loginSocialUseCaseProvider) {
    this.loginWithCredentialsUseCaseProvider = loginWithCredentialsUseCaseProvider;
    this.loginSocialUseCaseProvider = loginSocialUseCaseProvider;
  }

  @Override
  public LoginUseCaseImpl get() {
    // Each call asks both providers again, credentials first, so every new instance gets whatever
    // objects those providers supply at that moment.
    return newInstance(loginWithCredentialsUseCaseProvider.get(), loginSocialUseCaseProvider.get());
  }

  public static LoginUseCaseImpl_Factory create(
      Provider<LoginWithCredentialsUseCase> loginWithCredentialsUseCaseProvider,
      Provider<LoginSocialUseCase> loginSocialUseCaseProvider) {
    return new LoginUseCaseImpl_Factory(loginWithCredentialsUseCaseProvider, loginSocialUseCaseProvider);
  }

  public static LoginUseCaseImpl newInstance(
      LoginWithCredentialsUseCase loginWithCredentialsUseCase, LoginSocialUseCase loginSocialUseCase) {
    return new LoginUseCaseImpl(loginWithCredentialsUseCase, loginSocialUseCase);
  }
}
