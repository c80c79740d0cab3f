/*
 * Dagger module for Facebook login: a fresh CallbackManager per injection and the SDK's shared
 * LoginManager singleton.
 */
package com.evretro.mobile.di

import com.facebook.CallbackManager
import com.facebook.login.LoginManager

import dagger.Module
import dagger.Provides

/**
 * DI for facebook service
 */
@Module
class FacebookModule {

    @Provides
    fun providesFacebookCallbackManager(): CallbackManager {
        return CallbackManager.Factory.create()
    }

    @Provides
    fun providesFacebookLoginManager(): LoginManager {
        return LoginManager.getInstance()
    }
}
