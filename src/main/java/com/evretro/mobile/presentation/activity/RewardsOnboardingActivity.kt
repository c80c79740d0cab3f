/*
 * Shows the rewards onboarding fragment over a semi-transparent, edge-to-edge window with a
 * transparent toolbar. The fragment is created and added with a slide-up animation only on first
 * creation. Back presses go to the fragment first, and when it does not consume them the activity
 * finishes with RESULT_CANCELED.
 */
package com.evretro.mobile.presentation.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evretro.mobile.R
import com.evretro.mobile.presentation.fragment.RewardsOnboardingFragment

class RewardsOnboardingActivity : EvretroActivity() {
    /**
     * Assigned when onCreate runs with no saved state and looked up again after recreation;
     * onBackPressed checks that it is initialized before using it.
     */
    private lateinit var mRewardsOnboaringFragment: RewardsOnboardingFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature has to be requested before the content view is set, so this call
        // comes ahead of super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)

        if (savedInstanceState == null) {
            mRewardsOnboaringFragment = RewardsOnboardingFragment.newInstance()
            supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.acc_fragment_slide_in_up, R.anim.acc_fragment_slide_out_up)
                .replace(R.id.tutorial_container_layout, mRewardsOnboaringFragment, mRewardsOnboaringFragment.fragmentTag)
                .commit()
        } else {
            (supportFragmentManager.findFragmentById(R.id.tutorial_container_layout) as? RewardsOnboardingFragment)?.let { mRewardsOnboaringFragment = it }
        }
        window.setBackgroundDrawableResource(R.color.semi_transparent_bg_color)
        configureToolbar()
    }

    override fun configureToolbar() {
        var toolbar: Toolbar? = null
        findViewById<ConstraintLayout>(R.id.evretro_toolbar_title_layout)?.let {
            toolbar = it.findViewById(com.evretro.nutritiontool.R.id.evretro_toolbar_title_toolbar)
            if (toolbar != null)
                toolbar!!.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))

        }

        // The platform's status bar height dimension is looked up by name. If the lookup returns
        // 0, no top padding is added and the toolbar sits at the very top.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        var statusBarHeight = 0

        if (resourceId > 0)
            statusBarHeight = resources.getDimensionPixelSize(resourceId)

        (toolbar as Toolbar?)?.setPadding(0, statusBarHeight, 0, 0)
        window.apply {
            // The layout-fullscreen flag lets content draw under the transparent status bar, and
            // the toolbar's top padding keeps its items below that bar.
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            statusBarColor = Color.TRANSPARENT
        }

    }

    override fun onBackPressed() {
        // If the fragment was never assigned, back presses do nothing at all.
        if (::mRewardsOnboaringFragment.isInitialized) {
            if (!mRewardsOnboaringFragment.onBackButtonPressed()) {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    companion object {
        const val VIEW_REWARD_TUTORIAL = 10001
    }
}
