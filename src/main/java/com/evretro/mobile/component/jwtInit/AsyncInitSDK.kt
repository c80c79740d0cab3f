/*
 * Launches app start-up work in GlobalScope coroutines so the caller returns at once. Crash
 * reporting, survey registration and performance-monitoring settings run on the IO dispatcher, and
 * JWT setup runs on the main dispatcher. These coroutines are tied to no lifecycle and nothing
 * waits for them, so their order relative to each other is not fixed. Map renderer initialization
 * and clearing of reward-order and offer preferences run synchronously on the caller's thread.
 */
package com.evretro.mobile.component.jwtInit

import android.content.Context
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.google.firebase.perf.FirebasePerformance
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.feature.ApplicationLifecycleListener
import com.evretro.mobile.component.geofence.GeofenceManager
import com.evretro.mobile.component.security.PowManager
import com.evretro.mobile.core.analytics.AsyncAnalyticsManager
import androidx.lifecycle.ProcessLifecycleOwner
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.core.crash.CrashReportCore
import com.evretro.mobile.persistence.repository.HistoryRewardOrdersSharedPreferences
import com.evretro.mobile.persistence.repository.OfferSharedPreferences
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AsyncInitSDK {
    /**
     * Assigned by initSDKs on a background thread, and kept so the started crash reporter stays
     * referenced.
     */
    private var mCrashReportCore: CrashReportCore? = null

    fun initJwtAuth(mApplicationLifecycleListener: ApplicationLifecycleListener) {
        // Unlike the other launches here, this one uses the main dispatcher, so the task runs on
        // the UI thread.
        GlobalScope.launch(Dispatchers.Main) {
            initJwtAuthTask(mApplicationLifecycleListener)
        }
    }

    fun startAnalytics() {
        GlobalScope.launch(Dispatchers.IO) {
            startAnalyticsTask()
        }
    }

    fun setupGeofenceSDK(context: Context) {
        GlobalScope.launch(Dispatchers.IO) {
            setupGeofenceSdkTask(context)
        }
    }

    fun initSDKs() {
        // The three steps run in this order within one coroutine: surveys are registered first,
        // then crash reporting starts, then the performance setting is applied.
        GlobalScope.launch(Dispatchers.IO) {
            SurveyManager.registerSurveyManager(EvretroApplication.sInstance)
            startCrashLogging()
            setupPerformanceMonitoring()
        }
    }

    /**
     * Observes the process lifecycle with the app's listener and with the proof-of-work timer, whose
     * foreground start runs the handshake when the token is due. Must run on the main thread.
     */
    private fun initJwtAuthTask(applicationLifecycleListener: ApplicationLifecycleListener) {
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        lifecycle.addObserver(applicationLifecycleListener)
        lifecycle.addObserver(PowManager.observer)
    }

    private fun startAnalyticsTask() {
        AsyncAnalyticsManager.getInstance().start(EvretroApplication.getInstance())
    }

    private fun setupGeofenceSdkTask(context: Context) {
        GeofenceManager.getInstance().setupGeofenceSDK(context)
    }

    private fun registerActivityLifecycleCallbacksTask(instance: EvretroApplication) {
        instance.registerActivityLifecycleCallbacks(instance)
    }

    private fun startCrashLogging() {
        mCrashReportCore = CoreConfig.buildCrashReportCore()
        mCrashReportCore?.start(EvretroApplication.getInstance())
    }

    private fun setupPerformanceMonitoring() {
        // Returns early if no instance is available; collection is enabled only when the stored
        // flag is exactly true, so a null or missing value turns it off.
        val firebasePerformance = FirebasePerformance.getInstance() ?: return
        firebasePerformance.isPerformanceCollectionEnabled =
            EvretroSharedPreferences.FirebasePerformanceMonitoringEnabled.booleanValueInDefaultContext == true
    }

    fun updateSharedPreference() {
        HistoryRewardOrdersSharedPreferences().apply {
            clear()
        }
        OfferSharedPreferences().apply {
            clear(false)
        }
    }

    fun initalizeMap(context: Context, callback: OnMapsSdkInitializedCallback) {
        // Requests the latest map renderer; the callback reports which renderer was actually
        // chosen.
        MapsInitializer.initialize(context, MapsInitializer.Renderer.LATEST, callback)
    }

    fun registerActivityLifecycleCallbacks(instance: EvretroApplication) {
        GlobalScope.launch(Dispatchers.IO) {
            registerActivityLifecycleCallbacksTask(instance)
        }
    }
}
