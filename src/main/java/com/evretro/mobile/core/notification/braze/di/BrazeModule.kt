/*
 * Dagger module that builds a BrazeManager on the application context; with no scope annotation,
 * each injection gets a new instance.
 */
package com.evretro.mobile.core.notification.braze.di

import android.content.Context
import com.evretro.mobile.core.notification.braze.BrazeManager
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
class BrazeModule {
    @Provides
    fun providesBrazeManager(
        @ApplicationContext context: Context,
    ): BrazeManager {
        return BrazeManager(context)
    }
}
