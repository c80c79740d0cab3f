/*
 * Dagger module handing out a new CompositeDisposable and a new DisposableManager on every
 * injection, so callers never share either one.
 */
package com.evretro.mobile.di

import com.evretro.mobile.component.DisposableManager

import dagger.Module
import dagger.Provides

import io.reactivex.disposables.CompositeDisposable

/**
 * DI for reactive X import
 */
@Module
class ReactiveXModule {

    @Provides
    fun provideCompositeDisposable(): CompositeDisposable {
        return CompositeDisposable()
    }

    @Provides
    fun provideDisposableManager(): DisposableManager {
        return DisposableManager()
    }
}
