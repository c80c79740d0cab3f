/*
 * Dagger module handing out the coroutine dispatcher for blocking IO work (the Google sign-in
 * data source runs its calls on it).
 */
package com.evretro.mobile.di

import dagger.Module
import dagger.Provides

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * DI for coroutine dispatchers
 */
@Module
object DispatcherModule {

    @Provides
    fun providesIoDispatcher(): CoroutineDispatcher = Dispatchers.IO
}
