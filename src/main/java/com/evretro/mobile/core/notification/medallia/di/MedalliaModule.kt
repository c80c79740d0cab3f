/*
 * Wires the notification manager into Hilt/Dagger by passing it the application context and the
 * survey settings taken from RemoteConfigValues.
 */
package com.evretro.mobile.core.notification.medallia.di

import android.content.Context
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.core.notification.medallia.MedalliaNotificationManager
import com.evretro.mobile.core.notification.medallia.MedalliaNotificationManagerImpl
import com.evretro.mobile.core.notification.medallia.model.MobileVOCSurvey
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
object MedalliaModule {

    @Provides
    fun provideMedalliaNotificationManager(
        @ApplicationContext context: Context
    ): MedalliaNotificationManager {
        // The provider has no scope, so each injection reads this value again and builds a new
        // manager.
        val mobileVOCSurvey = RemoteConfigValues.mobileVOCSurvey

        return MedalliaNotificationManagerImpl(context, mobileVOCSurvey)
    }
}
