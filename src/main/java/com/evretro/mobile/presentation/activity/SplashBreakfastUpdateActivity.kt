/*
 * Shows a breakfast promotion splash with a Lottie animation and two exits, and each exit logs a
 * button-click analytics event before leaving. Closing returns to HomeActivity. Ordering opens
 * NavOrderActivity. Both intents use clear-top plus single-top so an existing instance is reused
 * rather than stacked. Both paths finish this activity so back does not return to the splash.
 */
package com.evretro.mobile.presentation.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.airbnb.lottie.LottieAnimationView
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.analytics.AnalyticsCore

class SplashBreakfastUpdateActivity : EvretroActivity() {
    private var lottieAnimationView: LottieAnimationView? = null
    private var closeImage: Button? = null
    private var orderBreakfast: Button? = null
    private lateinit var analyticsCore: AnalyticsCore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_update_breafast)
        lottieAnimationView = findViewById(R.id.splash_breakfast)
        closeImage = findViewById(R.id.splash_close)
        orderBreakfast = findViewById(R.id.order_breakfast)
        // The analytics core is built before the click listeners are attached, since both handlers
        // call it and reading the lateinit field earlier would throw.
        analyticsCore = CoreConfig.buildAnalyticsCore()
        showSplashAnimation()
        closeImage?.setSafeOnClickListener {
            val intent = Intent(this, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            analyticsCore.trackButtonClickEvent("Splash Screen", "Exit", "modal/splashscreen")
            startActivity(intent)
            finish()
        }
        orderBreakfast?.setSafeOnClickListener {
            analyticsCore.trackButtonClickEvent("Splash Screen", "Order Breakfast", "modal/splashscreen")
            navigateToOrderFlow()
        }
    }

    private fun navigateToOrderFlow() {
        val shoppingBagCore = CoreConfig.shoppingBagCoreInstance()
        val navOrderIntent = Intent(
            this,
            NavOrderActivity::class.java
        )
        // With items already in the bag, the menu extra is set to true, reusing the key defined on
        // SplashCampaignActivity. With an empty bag the intent carries no extra at all.
        if (!shoppingBagCore.isEmpty) {
            navOrderIntent.putExtra(SplashCampaignActivity.MOVE_TO_MENU_FRAGMENT, true)
        }
        navOrderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(navOrderIntent)
        finish()
    }

    private fun showSplashAnimation() {
        lottieAnimationView?.apply {
            // Playback starts at frame 29 instead of 0, so the animation's opening frames are
            // skipped.
            frame = ANIMATION_START_FRAME_NO
            playAnimation()
        }
    }

    companion object {
        private const val ANIMATION_START_FRAME_NO = 29
    }
}
