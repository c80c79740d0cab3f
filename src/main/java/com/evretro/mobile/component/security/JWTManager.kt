/*
 * Keeps the access token fresh on a main-thread timer while the app is in the foreground, and ends
 * the session once the identity token has run out. Each observer, once registered for process
 * lifecycle events, schedules itself on its own Handler to fire some minutes before the expiry
 * time JWTUtils reports. On stop it drops pending callbacks, and on start it either renews at once
 * or reschedules. Access renewal goes through getNewAccessToken, which turns to
 * getNewIdentityToken when the identity token has also expired; that path unregisters both
 * observers and logs the user out.
 */
package com.evretro.mobile.component.security

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.util.JWTUtils
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.model.jwt.AccessTokenResponseModel
import com.evretro.mobile.model.jwt.IdentityAccessResponseModel
import com.evretro.mobile.network.retrofit.managers.DigitalServicesApiManager
import com.evretro.mobile.network.util.NetworkUtil
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class JWTManager {

    companion object {
        /**
         * Shared single instances; getNewIdentityToken removes exactly these from the process
         * lifecycle, so any registration has to use these same objects.
         */
        val accessTokenObserver = AccessTokenObserver()
        val identityTokenObserver = IdentityTokenObserver()

        class AccessTokenObserver : LifecycleObserver, Runnable {
            // Main-looper Handler, so run() and the scheduling below happen on the UI thread;
            // passing null to removeCallbacksAndMessages clears every pending callback of this
            // handler.
            private val handler = Handler(Looper.getMainLooper())
            fun callHandler() {
                // Clearing first keeps at most one pending refresh, however often this is called.
                handler.removeCallbacksAndMessages(null)
                if (JWTUtils.isAccessJWTExpired()) {
                    getNewAccessToken(responseAccessToken)
                } else {
                    // Delay is the time left until expiry minus three minutes: expiry 20 min away
                    // gives 17 min, or 1,020,000 ms. With under three minutes left but not yet
                    // expired the value is negative, and postDelayed then runs the refresh as soon
                    // as the looper is free.
                    val refreshTime =
                        (JWTUtils.getAccessTokenExpireTime - Date().time) - (3 * 60 * 1000)//Three Mins before
                    EvretroLog.Log(
                        "Login JWT: Time Remaining To Refresh Access Token: ${refreshTime / (60 * 1000)} Min and ${(refreshTime / 1000) % 60} Sec"
                    )
                    handler.postDelayed(this, refreshTime)
                }
            }

            // Success handler for a renewed access token: it re-arms the timer from the new
            // expiry, so renewals chain for as long as the app stays in the foreground. On failure
            // nothing is rescheduled until the next start or callHandler call.
            var responseAccessToken: CoreBaseResponseListener<AccessTokenResponseModel> = object : CoreBaseResponseListener<AccessTokenResponseModel> {
                override fun onCompletionSuccess(response: AccessTokenResponseModel?) {
                    handler.removeCallbacksAndMessages(null)
                    EvretroLog.Log("Login JWT: Access Token Updated.")
                    val refreshTime =
                        (JWTUtils.getAccessTokenExpireTime - Date().time) - (3 * 60 * 1000)//Three Mins before
                    EvretroLog.Log(
                        "Login JWT: Time Remaining To Refresh Access Token: ${refreshTime / (60 * 1000)} Min and ${(refreshTime / 1000) % 60} Sec"
                    )
                    handler.postDelayed(
                        this@AccessTokenObserver,
                        refreshTime
                    )
                }

                override fun onCompletionFailure(failureMessage: String?) {
                }

            }

            // Fired by the Handler at the scheduled time; the result comes back through
            // responseAccessToken, which arms the next run.
            override fun run() {
                EvretroLog.Log("Runnable status Activity Run")
                getNewAccessToken(responseAccessToken)
            }

            // Called by the process lifecycle on returning to the foreground; the delay is
            // recomputed from the current clock because no callbacks stay pending while stopped.
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onMoveToForeground() {
                handler.removeCallbacksAndMessages(null)

                EvretroLog.Log("Runnable status Activity Resumed")
                if (JWTUtils.isAccessJWTExpired()) {
                    getNewAccessToken(responseAccessToken)
                } else {
                    val refreshTime =
                        (JWTUtils.getAccessTokenExpireTime - Date().time) - (3 * 60 * 1000)//Three Mins before
                    EvretroLog.Log(
                        "Login JWT: Time Remaining To Refresh Access Token: ${refreshTime / (60 * 1000)} Min and ${(refreshTime / 1000) % 60} Sec"
                    )
                    handler.postDelayed(this, refreshTime)
                }
            }

            // Cancels the pending refresh so no renewal is attempted while the app is in the
            // background.
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onMoveToBackground() {
                EvretroLog.Log("Runnable status Activity Stop")
                handler.removeCallbacksAndMessages(null)
            }
        }

        /**
         * Same scheduling as the access observer, applied to the identity token with a ten-minute
         * margin; both callbacks of its listener have empty bodies.
         */
        class IdentityTokenObserver : LifecycleObserver, Runnable {
            private val handler = Handler(Looper.getMainLooper())
            fun callHandler() {
                handler.removeCallbacksAndMessages(null)
                if (JWTUtils.isIdentityJWTExpired()) {
                    getNewIdentityToken(responseIdentityToken)
                } else {
                    // Ten-minute margin: expiry 2 h away gives 110 min, or 6,600,000 ms, before
                    // the timer fires.
                    val refreshTime =
                        JWTUtils.getIdentityTokenExpireTime - Date().time - (10 * 60 * 1000)//10 mins before
                    EvretroLog.Log(
                        "Login JWT: Time Remaining To Refresh Identity Token: ${refreshTime / (60 * 60 * 1000)} Hrs ${(refreshTime / 1000) % 3600 / 60} Min and ${(refreshTime / 1000) % 60} Sec"
                    )
                    handler.postDelayed(this, refreshTime)
                }
            }

            var responseIdentityToken: CoreBaseResponseListener<IdentityAccessResponseModel> =
                object : CoreBaseResponseListener<IdentityAccessResponseModel> {
                    override fun onCompletionSuccess(response: IdentityAccessResponseModel?) {
                    }

                    override fun onCompletionFailure(failureMessage: String?) {
                    }
                }


            override fun run() {
                EvretroLog.Log("Runnable status Activity Run")
                getNewIdentityToken(responseIdentityToken)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onMoveToForeground() {
                handler.removeCallbacksAndMessages(null)
                EvretroLog.Log("Runnable status Activity Resumed")
                if (JWTUtils.isIdentityJWTExpired()) {
                    getNewIdentityToken(responseIdentityToken)
                } else {
                    val refreshTime =
                        JWTUtils.getIdentityTokenExpireTime - Date().time - (10 * 60 * 1000)//10 mins before
                    EvretroLog.Log(
                        "Login JWT: Time Remaining To Refresh Identity Token: ${refreshTime / (60 * 60 * 1000)} Hrs ${(refreshTime / 1000) % 3600 / 60} Min and ${(refreshTime / 1000) % 60} Sec"
                    )
                    handler.postDelayed(this, refreshTime)
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onMoveToBackground() {
                handler.removeCallbacksAndMessages(null)
            }
        }

        /**
         * While the identity token is still valid, the API call reports straight to the given
         * listener. Otherwise the request goes to getNewIdentityToken, and the given listener is
         * reached only if that inner listener is called, with any access token from the identity
         * response wrapped in a SUCCESS model.
         */
        fun getNewAccessToken(responseAccessToken: CoreBaseResponseListener<AccessTokenResponseModel>) {
            if (JWTUtils.isIdentityJWTExpired()) {
                getNewIdentityToken(object :
                    CoreBaseResponseListener<IdentityAccessResponseModel> {
                    override fun onCompletionSuccess(response: IdentityAccessResponseModel?) {
                        responseAccessToken.onCompletionSuccess(response?.accessToken?.let {
                            AccessTokenResponseModel(
                                "SUCCESS", it
                            )
                        })
                    }

                    override fun onCompletionFailure(failureMessage: String?) {
                    }
                })
            } else {
                EvretroLog.Log("Login JWT : Renewing Access Token")
                DigitalServicesApiManager.reAuthorizeAccessToken(responseAccessToken)
            }
        }

        /**
         * Handles an expired identity token: stops both refresh timers from re-arming on lifecycle
         * events and, if a user is signed in, logs out and opens the login screen.
         */
        fun getNewIdentityToken(
            coreBaseResponseListener: CoreBaseResponseListener<IdentityAccessResponseModel>?
        ) {
            EvretroLog.Log("Login JWT : Identity Token Expired LOGGING OUT...")
            // Observer removal is posted to the main thread because Lifecycle requires add and
            // remove calls there; the logout below can run before this block does.
            GlobalScope.launch(Dispatchers.Main) {
                ProcessLifecycleOwner.get()
                    .lifecycle.removeObserver(accessTokenObserver)
                ProcessLifecycleOwner.get().lifecycle.removeObserver(identityTokenObserver)
            }

            // Skips the logout when no user is signed in, for example when both timers reach this
            // path.
            if (CoreConfig.customerCoreInstance().isUserLoggedIn)
                NetworkUtil.doLogoutAndStartLoginScreen()
        }

    }
}
