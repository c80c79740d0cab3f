/*
 * Dagger module that builds the OneTrust headless SDK from the application context and passes it,
 * with that same context, into PrivacyManager.
 */
package com.evretro.mobile.di

import android.content.Context

import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.evretro.mobile.component.security.PrivacyManager

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
class PrivacyModule {

    @Provides
    fun provideOneTrustSDK(
        @ApplicationContext context: Context
    ): OTPublishersHeadlessSDK = OTPublishersHeadlessSDK(context)

    /**
     * Unscoped, so each PrivacyManager also gets its own new SDK object.
     */
    @Provides
    fun providePrivacyManager(
        otPublishersHeadlessSDK: OTPublishersHeadlessSDK,
        @ApplicationContext context: Context
    ): PrivacyManager = PrivacyManager(otPublishersHeadlessSDK, context)
}
