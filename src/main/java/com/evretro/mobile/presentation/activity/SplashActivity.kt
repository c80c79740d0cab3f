/*
 * The launcher screen. It shows the brand mark for a moment, then opens the breakfast campaign
 * splash when that flag is on outside the US region, and the home screen otherwise, and finishes
 * so that back does not return to it. The forced-upgrade check runs on the home screen, and
 * EvretroApplication comes back here when the locale changes.
 */
package com.evretro.mobile.presentation.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.core.analytics.handler.branchio.BranchIoDataHandler
import com.evretro.mobile.core.util.LocaleUtil

class SplashActivity : EvretroActivity() {

    companion object {
        /** How long the brand mark stays before the next screen opens. */
        const val SPLASH_DISPLAY_MS = 1000L
    }

    private val handler = Handler(Looper.getMainLooper())
    private val openNextScreen = Runnable { openNextScreen() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val logo = ImageView(this)
        logo.scaleType = ImageView.ScaleType.CENTER
        logo.setImageResource(R.drawable.ic_evretro_logo_transperent)
        setContentView(logo)
        // A link starts the link session as EvretroActivity.onNewIntent does for a running screen;
        // the link handlers put its target in this intent, which the next screen is handed.
        intent?.data?.let { BranchIoDataHandler.reInitBranchSession(it, this, this) }
        handler.postDelayed(openNextScreen, SPLASH_DISPLAY_MS)
    }

    override fun onDestroy() {
        handler.removeCallbacks(openNextScreen)
        super.onDestroy()
    }

    private fun openNextScreen() {
        val next = if (!LocaleUtil.isUSRegion() && RemoteConfigValues.canadaBreakfastSplashCampaignFlag) {
            SplashCampaignActivity::class.java
        } else {
            HomeActivity::class.java
        }
        // A link the link service has not answered yet is led by its own path.
        getIntent()?.data?.let { BranchIoDataHandler.navigate(null, it, this) }
        // The splash keeps the intent's deep-link data and extras for the next screen.
        val intent = Intent(this, next)
        getIntent()?.let { launchIntent ->
            launchIntent.data?.let { intent.data = it }
            launchIntent.extras?.let { intent.putExtras(it) }
        }
        startActivity(intent)
        finish()
    }
}
