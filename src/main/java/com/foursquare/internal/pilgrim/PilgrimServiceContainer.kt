package com.foursquare.internal.pilgrim

import android.content.Context
import com.foursquare.internal.data.db.DatabaseProvider
import com.foursquare.pilgrim.LogLevel

/**
 * Holds the services of one SDK instance: its options, settings, database and the application
 * context, handed out through the two views the SDK's parts ask for.
 */
class PilgrimServiceContainer(
    private val context: Context,
    private val options: SdkOptions,
    private val settings: PilgrimSettings
) {

    private val database: DatabaseProvider by lazy { DatabaseProvider(context) }

    val sdkConfiguration: HasSdkConfiguration = object : HasSdkConfiguration {
        override fun sdkOptions(): SdkOptions = options

        override fun settings(): PilgrimSettings = settings

        override fun databaseProvider(): DatabaseProvider = database
    }

    val deviceServices: HasDeviceServices = object : HasDeviceServices {
        override fun context(): Context = context
    }

    /**
     * Options given when the SDK was set up.
     */
    class SdkOptions(
        val logLevel: LogLevel,
        val isDebugLoggingEnabled: Boolean
    )

    interface HasSdkConfiguration {
        fun sdkOptions(): SdkOptions

        fun settings(): PilgrimSettings

        fun databaseProvider(): DatabaseProvider
    }

    interface HasDeviceServices {
        fun context(): Context
    }
}
