/*
 * Builds the onboarding object graph for Dagger. The data flows bottom-up: the Google and Facebook
 * data sources feed one SocialRepository, which backs the token, profile and logout use cases.
 * CustomerCore feeds LoginRepository, which backs LoginCallBackUseCase and the email and
 * credentials logins. LoginUseCase sits on top, combining credentials and social login. Almost
 * every provider is @Singleton, so each dependent receives the same shared instance. Dagger
 * resolves these by type, so the order of the methods does not matter. Context, CustomerCore, the
 * dispatcher, CompositeDisposable, LoginManager and the other core types are taken as parameters
 * and come from other bindings in the component.
 */
package com.evretro.mobile.features.onboading.di

import android.content.Context
import com.facebook.login.LoginManager
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.crash.CrashReportCore
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.features.onboading.data.datasource.FacebookDataSource
import com.evretro.mobile.features.onboading.data.datasource.FacebookDataSourceImpl
import com.evretro.mobile.features.onboading.data.datasource.GoogleDataSource
import com.evretro.mobile.features.onboading.data.datasource.GoogleDataSourceImpl
import com.evretro.mobile.features.onboading.data.repository.LoginRepositoryImpl
import com.evretro.mobile.features.onboading.data.repository.SocialRepositoryImpl
import com.evretro.mobile.features.onboading.domain.repository.LoginRepository
import com.evretro.mobile.features.onboading.domain.repository.SocialRepository
import com.evretro.mobile.features.onboading.domain.usecase.BiometricsUseCase
import com.evretro.mobile.features.onboading.domain.usecase.BiometricsUseCaseImpl
import com.evretro.mobile.features.onboading.domain.usecase.FacebookLogoutUseCase
import com.evretro.mobile.features.onboading.domain.usecase.FacebookLogoutUseCaseImpl
import com.evretro.mobile.features.onboading.domain.usecase.FirstLoginUseCase
import com.evretro.mobile.features.onboading.domain.usecase.FirstLoginUseCaseImpl
import com.evretro.mobile.features.onboading.domain.usecase.GetFacebookTokenUseCase
import com.evretro.mobile.features.onboading.domain.usecase.GetFacebookTokenUseCaseImpl
import com.evretro.mobile.features.onboading.domain.usecase.GetGoogleTokenUseCase
import com.evretro.mobile.features.onboading.domain.usecase.GetGoogleTokenUseCaseImpl
import com.evretro.mobile.features.onboading.domain.usecase.GetSocialMediaTokenUseCase
import com.evretro.mobile.features.onboading.domain.usecase.GetSocialMediaTokenUseCaseImpl
import com.evretro.mobile.features.onboading.domain.usecase.LoginCallBackUseCase
import com.evretro.mobile.features.onboading.domain.usecase.LoginCallBackUseCaseImpl
import com.evretro.mobile.features.onboading.domain.usecase.LoginEmailUseCase
import com.evretro.mobile.features.onboading.domain.usecase.LoginEmailUseCaseImpl
import com.evretro.mobile.features.onboading.domain.usecase.LoginSocialUseCase
import com.evretro.mobile.features.onboading.domain.usecase.LoginSocialUseCaseImpl
import com.evretro.mobile.features.onboading.domain.usecase.LoginUseCase
import com.evretro.mobile.features.onboading.domain.usecase.LoginUseCaseImpl
import com.evretro.mobile.features.onboading.domain.usecase.LoginWithCredentialsUseCase
import com.evretro.mobile.features.onboading.domain.usecase.LoginWithCredentialsUseCaseImpl
import com.evretro.mobile.features.onboading.domain.usecase.UserCredentialsUseCase
import com.evretro.mobile.features.onboading.domain.usecase.UserCredentialsUseCaseImpl
import com.evretro.mobile.features.onboading.domain.usecase.UserSocialProfileUseCase
import com.evretro.mobile.features.onboading.domain.usecase.UserSocialProfileUseCaseImpl
import com.evretro.mobile.features.onboading.presentation.onboarding.events.LoginEventManager
import com.evretro.mobile.features.onboading.presentation.onboarding.events.LoginEventManagerImpl
import com.evretro.mobile.persistence.repository.LocalStorageRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Dagger module that provides the onboarding feature's dependencies
 * */
@Module
class OnBoardingModule {

    /**
     * Providers for injectable dependencies
     * */
    @Provides
    @Singleton
    fun providesGoogleTokenUseCase(socialRepository: SocialRepository): GetGoogleTokenUseCase {
        // Wraps the shared SocialRepository, so Google token requests end in
        // SocialRepositoryImpl.getGoogleToken.
        return GetGoogleTokenUseCaseImpl(
            socialRepository
        )
    }

    /**
     * Needs both the repository and the callback use case. Because both are singletons, social
     * login reports through the same LoginCallBackUseCase instance as email and credentials login.
     */
    @Provides
    @Singleton
    fun providesLoginSocialMediaUseCase(
        socialRepository: SocialRepository,
        loginCallBackUseCase: LoginCallBackUseCase
    ): LoginSocialUseCase {
        return LoginSocialUseCaseImpl(
            socialRepository,
            loginCallBackUseCase
        )
    }

    @Provides
    @Singleton
    fun providesGetSocialMediaTokenUseCase(
        getGoogleTokenUseCase: GetGoogleTokenUseCase,
        getFacebookTokenUseCase : GetFacebookTokenUseCase
    ): GetSocialMediaTokenUseCase {
        // Composes the two single-provider token use cases, so one entry point can reach either
        // Google or Facebook.
        return GetSocialMediaTokenUseCaseImpl(
            getGoogleTokenUseCase, getFacebookTokenUseCase
        )
    }

    @Provides
    @Singleton
    fun providesLoginUseCase(
        loginWithCredentialsUseCase: LoginWithCredentialsUseCase,
        loginSocialUseCase: LoginSocialUseCase
    ): LoginUseCase {
        // Building LoginUseCase pulls in the whole chain transitively: LoginRepository,
        // SocialRepository and both data sources.
        return LoginUseCaseImpl(
            loginWithCredentialsUseCase, loginSocialUseCase
        )
    }

    @Provides
    @Singleton
    fun providesLoginCallBackUseCase(loginRepository: LoginRepository): LoginCallBackUseCase {
        // This single instance is injected into LoginSocialUseCase, LoginEmailUseCase and
        // LoginWithCredentialsUseCase.
        return LoginCallBackUseCaseImpl(
            loginRepository
        )
    }

    @Provides
    @Singleton
    fun providesLoginEmailUseCase(loginRepository: LoginRepository,
    loginCallBackUseCase : LoginCallBackUseCase): LoginEmailUseCase {
        return LoginEmailUseCaseImpl(
            loginRepository = loginRepository,
            loginCallBackUseCase = loginCallBackUseCase
        )
    }

    /**
     * This is the only unscoped provider, so every injection point gets a fresh
     * UserSocialProfileUseCaseImpl. All of them still wrap the same singleton SocialRepository.
     */
    @Provides
    fun providesUserSocialProfileUseCase(socialRepository: SocialRepository): UserSocialProfileUseCase {
        return UserSocialProfileUseCaseImpl(
            socialRepository = socialRepository
        )
    }

    /**
     * Facebook token fetches go through SocialRepository, which owns the singleton
     * FacebookDataSource.
     */
    @Provides
    @Singleton
    fun providesFacebookTokenUseCase(socialRepository: SocialRepository) : GetFacebookTokenUseCase =
        GetFacebookTokenUseCaseImpl(socialRepository)

    /**
     * Logout reaches the same FacebookDataSource and LoginManager that issued the token, because
     * both are singletons.
     */
    @Provides
    @Singleton
    fun providesFacebookLogoutUseCase(socialRepository: SocialRepository) : FacebookLogoutUseCase =
        FacebookLogoutUseCaseImpl(socialRepository)

    @Provides
    @Singleton
    fun providesLoginWithCredentialsUseCase(
        loginRepository: LoginRepository,
        loginCallBackUseCase : LoginCallBackUseCase
    ): LoginWithCredentialsUseCase {
        // Built from the same dependencies as LoginEmailUseCaseImpl, so the two share one
        // repository and one callback use case.
        return LoginWithCredentialsUseCaseImpl(
            loginRepository = loginRepository,
            loginCallBackUseCase = loginCallBackUseCase
        )
    }

    @Provides
    @Singleton
    fun providesFirstLoginUseCase(localStorageRepository: LocalStorageRepository): FirstLoginUseCase {
        // Reads its state from LocalStorageRepository rather than from memory, so the result does
        // not depend on this singleton's lifetime.
        return FirstLoginUseCaseImpl(localStorageRepository)
    }

    @Provides
    @Singleton
    fun providesBiometricsUseCase(@ApplicationContext appContext: Context): BiometricsUseCase {
        // Receives the application context, since a singleton holding an activity context would
        // keep that activity alive.
        return BiometricsUseCaseImpl(appContext)
    }

    @Provides
    @Singleton
    fun providesUserCredentialsUseCase(
        customerCore: CustomerCore
    ): UserCredentialsUseCase {
        return UserCredentialsUseCaseImpl(customerCore)
    }

    @Provides
    @Singleton
    fun providesLoginEventsManager(
        analyticsCore: AnalyticsCore,
        @ApplicationContext appContext: Context
    ): LoginEventManager {
        // Analytics events are sent through the injected AnalyticsCore, together with the
        // application context.
        return LoginEventManagerImpl(analyticsCore, appContext)
    }

    @Provides
    @Singleton
    fun providesSocialRepository(googleDataSource: GoogleDataSource,
                                 facebookDataSource: FacebookDataSource): SocialRepository {
        // This is the single SocialRepository binding used by every social use case above. Passing
        // both data sources here is what lets the repository dispatch on the login type code.
        return SocialRepositoryImpl(googleDataSource = googleDataSource,
        facebookDataSource = facebookDataSource)
    }

    @Provides
    @Singleton
    fun providesLoginRepository(
        customerCore: CustomerCore,
        @ApplicationContext appContext: Context,
        crashReportCore : CrashReportCore
    ) :LoginRepository{
        // Combines CustomerCore for the login calls with CrashReportCore, and receives the
        // application context because the repository is a singleton.
        return LoginRepositoryImpl(
            customerCore,
            appContext,
            crashReportCore)
    }

    @Provides
    @Singleton
    fun providesGoogleDataSource(
        @ApplicationContext appContext: Context,
        dispatcher: CoroutineDispatcher,
        customerCore: CustomerCore,
        compositeDisposable: CompositeDisposable
    ): GoogleDataSource {
        // The dispatcher and CompositeDisposable are injected rather than created here, so their
        // lifetimes are set by the bindings that provide them.
        return GoogleDataSourceImpl(appContext, dispatcher, customerCore, compositeDisposable)
    }

    @Provides
    @Singleton
    fun providesFacebookDataSource(
        customerCore: CustomerCore,
        compositeDisposable: CompositeDisposable,
        loginManager: LoginManager
    ): FacebookDataSource {
        // LoginManager is injected rather than looked up inside the data source, so the login and
        // logout paths use whichever instance the graph binds.
        return FacebookDataSourceImpl(customerCore, compositeDisposable, loginManager)
    }
}
