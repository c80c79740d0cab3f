package com.foursquare.pilgrim

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.HandlerThread
import com.foursquare.api.FoursquareLocation
import com.foursquare.api.types.LocationPriority
import com.foursquare.api.types.Result
import com.foursquare.api.types.geofence.GeofenceEvent
import com.foursquare.internal.data.db.tables.GeofenceTable
import com.foursquare.internal.location.BaseLocationProvider
import com.foursquare.internal.location.FusedLocationProvider
import com.foursquare.internal.location.PlatformLocationProvider
import com.foursquare.internal.logging.PilgrimLog
import com.foursquare.internal.logging.PilgrimLogger
import com.foursquare.internal.pilgrim.PilgrimServiceContainer
import com.foursquare.internal.pilgrim.PilgrimSettings
import com.foursquare.internal.util.LocationUtils
import com.evretro.mobile.BuildConfig
import org.json.JSONArray
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Entry point of the location SDK. with() installs the instance built from a Builder; start()
 * begins watching: it takes the current location, then each location the device reports until
 * stop(), matches each against the stored geofences and hands every geofence the device has
 * entered (lies in now, not at the location before) to the notification handler. The geofences come
 * from the SDK's service for the consumer (the back end at BuildConfig.BACKEND_URL), loaded into
 * the stored ones before each match.
 */
class PilgrimSdk private constructor(builder: Builder) {

    private val context: Context = builder.context.applicationContext
    private val consumerKey: String? = builder.consumerKey
    private val consumerSecret: String? = builder.consumerSecret
    private val notificationHandler: PilgrimNotificationHandler? = builder.notificationHandler
    private val settings = PilgrimSettings(PilgrimSettings.StopDetect(LocationPriority.BALANCED))
    private val services = PilgrimServiceContainer(
        context,
        PilgrimServiceContainer.SdkOptions(builder.logLevel, builder.logLevel == LogLevel.DEBUG),
        settings
    )
    private val logger: PilgrimLogger = PilgrimLog(services.sdkConfiguration, services.deviceServices)
    private val fusedProvider: BaseLocationProvider by lazy { FusedLocationProvider(context, settings, logger) }
    private val platformProvider: BaseLocationProvider = PlatformLocationProvider()

    @Volatile
    private var running = false
    private var inside: Set<String> = emptySet()
    private var watch: Pair<HandlerThread, LocationListener>? = null

    /**
     * The device's location now and the stored geofences it lies inside. Blocks; call it off the
     * main thread. The fused provider is asked first and the platform LocationManager after it.
     */
    val currentLocation: Result<CurrentLocation>
        get() = try {
            loadGeofences()
            val location = requestLocation()
            Result.ok(CurrentLocation(location, matchGeofences(location)))
        } catch (e: Exception) {
            logger.addPublicLogNote(LogLevel.ERROR, "Could not get the current location", e)
            Result.error(e)
        }

    private fun requestLocation(): FoursquareLocation =
        try {
            fusedProvider.getCurrentLocation(context)
        } catch (e: Exception) {
            logger.addPublicLogNote(LogLevel.DEBUG, "Fused location unavailable, using the platform provider")
            platformProvider.getCurrentLocation(context)
        }

    private fun matchGeofences(location: FoursquareLocation): List<GeofenceEvent> =
        services.sdkConfiguration.databaseProvider().getTable(GeofenceTable::class.java).getGeofences()
            .filter { LocationUtils.isInsideOfGeofenceBoundary(it.boundary, location) }
            .map { GeofenceEvent(it.id, it.name, it.boundary.center.latitude, it.boundary.center.longitude) }

    /**
     * Stores the consumer's geofences from the service (GET geofences?consumer=<key>: an array of
     * {id, name, lat, lng, radius}). Without a consumer or an answer the stored ones stay as they are.
     */
    private fun loadGeofences() {
        val key = consumerKey ?: return
        try {
            val connection = URL(BuildConfig.BACKEND_URL + "geofences?consumer=" + URLEncoder.encode(key, "UTF-8"))
                .openConnection() as HttpURLConnection
            val fences = try {
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                JSONArray(connection.inputStream.bufferedReader().use { it.readText() })
            } finally {
                connection.disconnect()
            }
            for (i in 0 until fences.length()) {
                val fence = fences.getJSONObject(i)
                addGeofence(fence.getString("id"), fence.getString("name"), fence.getDouble("lat"), fence.getDouble("lng"), fence.getDouble("radius"))
            }
        } catch (e: Exception) {
            logger.addPublicLogNote(LogLevel.DEBUG, "Could not load the geofences", e)
        }
    }

    /**
     * Stores a circular geofence that later location checks match against.
     */
    fun addGeofence(id: String, name: String, lat: Double, lng: Double, radius: Double) {
        services.sdkConfiguration.databaseProvider().getTable(GeofenceTable::class.java).insertGeofence(id, name, lat, lng, radius)
    }

    private fun startTracking() {
        if (running) {
            return
        }
        running = true
        logger.addPublicLogNote(LogLevel.INFO, "Starting location tracking for consumer $consumerKey")
        Thread {
            val result = currentLocation
            if (running && result.isOk) {
                handOn(result.result.matchedGeofences)
            }
            watchLocations()
        }.start()
    }

    /** Hands on the geofences of this location that the location before was not in. */
    @Synchronized
    private fun handOn(matched: List<GeofenceEvent>) {
        for (event in matched) {
            if (event.id !in inside) {
                notificationHandler?.handleGeofenceEvent(context, event)
            }
        }
        inside = matched.map { it.id }.toSet()
    }

    /** While running, matches each location the platform's providers report, as the first. */
    @SuppressLint("MissingPermission")
    @Synchronized
    private fun watchLocations() {
        if (!running || watch != null) {
            return
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val thread = HandlerThread("pilgrim-watch")
        thread.start()
        val listener = LocationListener { location ->
            try {
                loadGeofences()
                if (running) {
                    handOn(matchGeofences(FoursquareLocation(location)))
                }
            } catch (e: Exception) {
                logger.addPublicLogNote(LogLevel.ERROR, "Could not match the location", e)
            }
        }
        for (provider in manager.allProviders) {
            if (provider != LocationManager.PASSIVE_PROVIDER) {
                try {
                    manager.requestLocationUpdates(provider, 0L, 0f, listener, thread.looper)
                } catch (e: Exception) {
                    logger.addPublicLogNote(LogLevel.DEBUG, "Could not watch the $provider provider", e)
                }
            }
        }
        watch = Pair(thread, listener)
    }

    @Synchronized
    private fun stopTracking() {
        running = false
        watch?.let { (thread, listener) ->
            (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(listener)
            thread.quitSafely()
        }
        watch = null
        inside = emptySet()
        logger.addPublicLogNote(LogLevel.INFO, "Stopped location tracking")
    }

    class Builder(val context: Context) {
        internal var consumerKey: String? = null
        internal var consumerSecret: String? = null
        internal var notificationHandler: PilgrimNotificationHandler? = null
        internal var logLevel: LogLevel = LogLevel.INFO

        fun consumer(key: String, secret: String): Builder {
            consumerKey = key
            consumerSecret = secret
            return this
        }

        fun notificationHandler(handler: PilgrimNotificationHandler): Builder {
            notificationHandler = handler
            return this
        }
    }

    companion object {
        @Volatile
        private var instance: PilgrimSdk? = null

        @JvmStatic
        fun with(builder: Builder) {
            instance = PilgrimSdk(builder)
        }

        /**
         * The instance installed by with(); throws when with() has not run.
         */
        @JvmStatic
        fun get(): PilgrimSdk = instance ?: throw IllegalStateException("PilgrimSdk.with() must be called first")

        @JvmStatic
        fun start(context: Context) {
            get().startTracking()
        }

        @JvmStatic
        fun stop(context: Context) {
            instance?.stopTracking()
        }
    }
}
