/*
 * Keeps a process-wide geofence state and the last model string in a private preferences file,
 * configures the Pilgrim SDK with a notification handler, and starts or stops the foreground
 * service that runs location tracking. setupGeofenceSDK must run before registerGeofenceCallback,
 * because the handler that should receive the provider is only created during setup.
 * checkInCurrentGeoFence asks the SDK for the current location on a worker thread. It turns the
 * first matched geofence into a GeoFenceModel and hands it to GeoFenceController together with the
 * registered provider. Stopping tracking and resetGeoFenceEvent both return the stored state to
 * NO_GEO_FENCE and clear the geofence notification.
 */
package com.evretro.mobile.component.geofence

import android.app.ForegroundServiceStartNotAllowedException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.foursquare.api.types.geofence.GeofenceEvent
import com.foursquare.pilgrim.PilgrimSdk
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.core.util.NotificationUtil
import com.evretro.mobile.core.util.EvretroLog
import dagger.hilt.android.qualifiers.ApplicationContext

/**
 * Used as a lazily created singleton through getInstance; the provider and handler fields stay
 * null until registerGeofenceCallback and setupGeofenceSDK assign them.
 */
class GeofenceManager {
    private var mGeofenceProvider: GeofenceProviderCore? = null
    private var mGeofenceNotificationHandler: GeofenceNotificationHandler? = null

    // used to indicate if center geofence dialog is showing
    var isShowDialog: Boolean = false

    // the same flag under the name some callers assign
    var showDialog: Boolean
        get() = isShowDialog
        @JvmName("showDialogUpdate") set(value) {
            isShowDialog = value
        }

    companion object {
        private var mGeofenceManager: GeofenceManager? = null

        /**
         * Creates the instance on the first call and returns that same object afterward, so
         * isShowDialog and the registered provider are shared by every caller.
         */
        @JvmStatic
        fun getInstance(): GeofenceManager {
            if (mGeofenceManager == null)
                mGeofenceManager = GeofenceManager()

            return mGeofenceManager!!
        }

        /**
         * Keys inside the geo_fence_state preferences file; the state key has the same text as the
         * file name.
         */
        private const val KEY_GEO_FENCE_STATE = "geo_fence_state"
        private const val KEY_GEO_FENCE_MODEL = "geo_fence_model"
    }

    enum class GeoFenceState {
        NO_GEO_FENCE, POSITIVE_GEO_FENCE, NEGATIVE_GEO_FENCE;

        companion object {
            /**
             * Maps a stored name back to a constant; any text that is not exactly a constant name,
             * for example "positive_geo_fence" in lower case, is logged and falls back to
             * NO_GEO_FENCE instead of throwing.
             */
            fun fromString(rawValue: String): GeoFenceState {
                return try {
                    valueOf(rawValue)
                } catch (e: IllegalArgumentException) {
                    EvretroLog.Log("GeoFenceState - Failed to map value")
                    NO_GEO_FENCE
                }
            }
        }
    }

    private fun getGeofenceStateSharedPreferences(): SharedPreferences =
            EvretroApplication.getInstance().getSharedPreferences("geo_fence_state", Context.MODE_PRIVATE)

    /**
     * Defaults to NO_GEO_FENCE when nothing was saved; the elvis operator covers a null from
     * getString, and fromString still guards against unknown text.
     */
    fun getGeoFenceState(): GeoFenceState {
        val defaultValue = GeoFenceState.NO_GEO_FENCE.toString()
        val result = getGeofenceStateSharedPreferences().getString(KEY_GEO_FENCE_STATE, defaultValue)
        return GeoFenceState.fromString(result ?: defaultValue)
    }

    fun setGeoFenceState(state: GeoFenceState) {
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a following getGeoFenceState already sees the new value.
        getGeofenceStateSharedPreferences().edit().putString(KEY_GEO_FENCE_STATE, state.toString()).apply()
    }

    /**
     * Returns the empty default when nothing is stored; because putString with null removes the
     * key, a null passed to setGeoFenceModel also reads back as an empty string here.
     */
    fun getGeoFenceModel(): String? {
        return getGeofenceStateSharedPreferences().getString(KEY_GEO_FENCE_MODEL, "")
    }

    fun setGeoFenceModel(model: String?) {
        getGeofenceStateSharedPreferences().edit().putString(KEY_GEO_FENCE_MODEL, model).apply()
    }

    /**
     * The stored state and model in property form, for callers that read and assign them as
     * properties; both go through the functions above.
     */
    var geoFenceState: GeoFenceState
        @JvmName("geoFenceStateValue") get() = getGeoFenceState()
        @JvmName("geoFenceStateUpdate") set(state) = setGeoFenceState(state)

    var geoFenceModel: String?
        @JvmName("geoFenceModelValue") get() = getGeoFenceModel()
        @JvmName("geoFenceModelUpdate") set(model) = setGeoFenceModel(model)

    /**
     * Must run before registerGeofenceCallback, since the handler is created here and registering
     * on a still-null handler is skipped without any error.
     */
    fun setupGeofenceSDK(@ApplicationContext context: Context) {
        EvretroLog.Log("GeofenceManager - Setup Pilgrim SDK")

        // Geofence Transition Notification Handler
        mGeofenceNotificationHandler = GeofenceNotificationHandler.getInstance()
        PilgrimSdk.with(
            PilgrimSdk.Builder(context)
                .consumer("YOUR_FOURSQUARE_CLIENT_ID", "YOUR_FOURSQUARE_CLIENT_SECRET")
                .notificationHandler(mGeofenceNotificationHandler!!)
        )
    }

    fun startGeofenceTracking(@ApplicationContext context: Context) {
        EvretroLog.Log("GeofenceManager - Start Tracking")
        try {
            // startForegroundService obliges the service to call startForeground promptly, which
            // PilgrimForegroundService does in onStartCommand.
            ContextCompat.startForegroundService(context, Intent(context, PilgrimForegroundService::class.java))
        }
        catch (e:Exception) {
            // From API 31 the system may refuse a foreground-service start while the app is in the
            // background; the version check comes first because that exception class only exists
            // from API 31. Every failure is only logged, so callers never see it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && e is ForegroundServiceStartNotAllowedException) {
                EvretroLog.Log("GeofenceManager - Failed to Start PilgrimForegroundService In Background ${e.message}")
            }
            else {
                EvretroLog.Log("GeofenceManager - Failed to Start PilgrimForegroundService ${e.message}")
            }
        }
    }

    fun stopGeofenceTracking(@ApplicationContext context: Context) {
        EvretroLog.Log("GeofenceManager - Stop Tracking")
        // Stopping the service triggers its onDestroy, which stops the SDK; the stored state is
        // then reset so a previous positive or negative geofence is not kept.
        context.stopService(Intent(context, PilgrimForegroundService::class.java))
        // Clear stored geofence state and notification
        resetGeoFenceEvent()
    }

    fun registerGeofenceCallback(geofenceProvider: GeofenceProviderCore) {
        // Keeps the provider for checkInCurrentGeoFence and also passes it to the notification
        // handler, if setup has already created one.
        this.mGeofenceProvider = geofenceProvider

        mGeofenceNotificationHandler?.registerCallback(geofenceProvider)
    }

    fun setPositiveGeoFence() {
        setGeoFenceState(GeoFenceState.POSITIVE_GEO_FENCE)
        setGeoFenceModel("")
        NotificationUtil.clearGeoFenceNotification(EvretroApplication.getInstance())
    }

    fun resetGeoFenceEvent() {
        setGeoFenceState(GeoFenceState.NO_GEO_FENCE)
        setGeoFenceModel("")
        NotificationUtil.clearGeoFenceNotification(EvretroApplication.getInstance())
    }

    /**
     * If location is immediately available, use it to check for geofences on a background thread.
     */
    fun checkInCurrentGeoFence() {
        // Without fine location permission the method returns at once and no thread is started.
        if (ActivityCompat.checkSelfPermission(EvretroApplication.getInstance(),
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {  /** Quickly Return if no location permission **/
            return
        }
        // A separate thread keeps the blocking currentLocation call off the caller's thread; every
        // exception inside is caught and logged, so failures never reach the caller.
        Thread {
            try {
                val result = PilgrimSdk.get().currentLocation
                if (result.isOk) {
                    val currentLocation = result.result
                    // When several geofences match, only the first is used; when none match,
                    // nothing happens and the stored state is left unchanged.
                    if (currentLocation.matchedGeofences.isNotEmpty()) {
                        // A new controller is built for each check with the provider registered
                        // earlier, which is null if registerGeofenceCallback has not run.
                        GeoFenceController(mGeofenceProvider).handleGeoFenceEvent(
                            EvretroApplication.getInstance(),
                            createGeoFenceModelFromEvent(currentLocation.matchedGeofences.first())
                        )
                    }
                }
            } catch (e: Exception) {
                EvretroLog.Log("GeofenceManager - Exception checking geofence result: ${e.message}")
            }
        }.start()
    }

    /**
     * Copies only the event's name into id, plus its latitude and longitude; no other event fields
     * are carried into the model.
     */
    fun createGeoFenceModelFromEvent(event: GeofenceEvent): GeoFenceModel {
        val model = GeoFenceModel()
        model.id = event.name
        model.lat = event.lat
        model.lng = event.lng
        return model
    }
}
