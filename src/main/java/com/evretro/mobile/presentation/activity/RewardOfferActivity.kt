/*
 * Hosts the rewards and offers screens and keeps them behind sign-in. onCreate takes one of three
 * paths: it shows one offer's details directly, builds the rewards list through init for a
 * logged-in user, or starts an onboarding activity for a result. onActivityResult calls init after
 * a successful sign-in, may show a first-time tutorial first, and finishes the screen if sign-in
 * did not succeed. init copies intent extras into the list fragment's arguments and picks the
 * toolbar icon, and onNewIntent runs it again. loadRewardToCard sends a chosen offer back to the
 * caller.
 */
package com.evretro.mobile.presentation.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.presentation.fragment.MyRewardDetailsFragment
import com.evretro.mobile.presentation.fragment.RewardsOffersFragment
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.util.OnboardingFlowChooser

/**
 * This class is responsible for displaying Rewards & Offers fragment
 *
 */
class RewardOfferActivity : EvretroActivity() {

    /**
     * Request code for the onboarding activity; onActivityResult matches it to decide whether to
     * build the screen or to finish.
     */
    private val REWARD_OFFER_LOGIN = 1041
    private var mFromHome = false
    /**
     * Mode passed to the list fragment; it stays -1 unless the intent carries offer_or_rewards,
     * and it is passed either way.
     */
    private var mType = -1
    private var mIsFromScanFragment = false
    /**
     * Built on first use, so the analytics core is created only when onResume first tracks a
     * screen view.
     */
    private val mAnalyticsCore: AnalyticsCore by lazy {
        CoreConfig.buildAnalyticsCore()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward_offer)
        // The early return skips the login check, so offer details are shown without signing in
        // and init never runs.
        if (intent.getBooleanExtra(START_WITH_OFFER_DETAILS, false)) {
            launchOfferDetailsFragment()
            return
        }
        if (CoreConfig.customerCoreInstance().isUserLoggedIn) {
            init()
        } else {
            // A remote config flag decides which onboarding activity class handles sign-in.
            val shouldUseNewOnboardingFlow: Boolean =
                RemoteConfigValues.shouldUseNewOnboardingFlow
            val onBoardingClass =
                OnboardingFlowChooser.OnboardingType.getOnboardingClassByFlag(
                    shouldUseNewOnboardingFlow
                )
            val intent = Intent(this, onBoardingClass)
            startActivityForResult(
                intent, REWARD_OFFER_LOGIN
            )
        }
    }

    override fun onResume() {
        super.onResume()
        mAnalyticsCore.trackScreenView(
            "Rewards & Offers", this::class.java.simpleName, "Rewards & Offers",
            PageType.REWARDS.value
        )
    }

    private fun init() {
        val fragment = RewardsOffersFragment.newInstance()
        val args = Bundle()
        // These three fields change only when offer_or_rewards is present; otherwise they keep
        // their earlier values, which matters when init runs again from onNewIntent or
        // onActivityResult. For example, if the extra is absent on the first run, mType stays -1,
        // and getInt returns 0 only when the extra exists with a non-int value.
        if (intent.hasExtra("offer_or_rewards") && intent.extras != null) {
            mType = intent.extras!!.getInt("offer_or_rewards", 0)
            mFromHome = intent.extras!!.getBoolean("offer_click_from_home", false)
            mIsFromScanFragment = intent.extras!!.getBoolean("FROM_SCAN_FRAGMENT", false)
        }

        if (intent.hasExtra("from_uploaded_offer") && intent.extras != null) {
            args.putBoolean("from_uploaded_offer", intent.extras!!.getBoolean("from_uploaded_offer", false))
        }
        if (intent.hasExtra("loyalty_reward_points") && intent.extras != null) {
            args.putInt("loyalty_reward_points", intent.extras!!.getInt("loyalty_reward_points", -1))
        }

        args.putInt("offer_or_rewards", mType)
        args.putBoolean("offer_click_from_home", mFromHome)
        // The deep link payload is forwarded unchanged and is stored as null when the intent lacks
        // it.
        args.putString("\$deeplink_data", intent.getStringExtra("\$deeplink_data"))
        args.putBoolean("FROM_SCAN_FRAGMENT", mIsFromScanFragment)
        fragment.arguments = args
        replaceFragment(R.id.home_container_layout, fragment)

        // When the caller does not set IS_CROSS_ARROW_VISIBLE, getBooleanExtra returns false and
        // the back arrow is used; the cross icon needs the flag set to true.
        val isCrossIconVisible = intent?.getBooleanExtra(IS_CROSS_ARROW_VISIBLE, false) ?: true
        if (isCrossIconVisible) {
            configureToolbar(getString(R.string.rewards_store), R.drawable.ic_cross_with_bubble)
        } else {
            configureToolbar(getString(R.string.rewards_store), R.drawable.ic_back_arrow_wbubble)
        }

        findViewById<TextView>(com.evretro.nutritiontool.R.id.evretro_toolbar_title_title).inputType =
            (InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
    }

    private fun launchOfferDetailsFragment() {
        // Only the first offer of the list is shown, and nothing is added when the extra is
        // missing.
        val offer = intent.getParcelableArrayListExtra<Offer>("offerDetails")
        if (offer != null) {
            val myRewardDetailsFragment = MyRewardDetailsFragment.newInstance()
            val bundle = Bundle()
            bundle.putParcelable("offerDetails", offer[0])
            myRewardDetailsFragment.arguments = bundle
            addFragment(
                R.id.home_container_layout,
                myRewardDetailsFragment,
                R.anim.activity_open_enter,
                R.anim.activity_open_exit
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            if (currentFragment != null) {
                // The offer-back survey is triggered only when the current fragment is the offer
                // details fragment; the back action itself runs first for any fragment.
                if (currentFragment == null || currentFragment is MyRewardDetailsFragment) {
                    SurveyManager.engage(
                        EvretroApplication.getInstance(),
                        SurveyManager.OFFER_BACK
                    )
                }
            }
            true
        } else super.onOptionsItemSelected(item)
    }

    fun loadRewardToCard(offer: Offer) {
        val intent = Intent()
        intent.putExtra("offer_argument", offer)
        // Result code 1901 returns the chosen offer under offer_argument to the activity that
        // started this one, and then this screen closes.
        setResult(1901, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == REWARD_OFFER_LOGIN) {
                // With the loyalty flag on, the list is built as soon as sign-in succeeds.
                // Otherwise the tutorial is started while the FirstTimeViewingOffers preference is
                // unset or true, and the list waits for the result with request code 10001; once
                // the tutorial has been seen, the list is built at once.
                if (RemoteConfigValues.getLoyaltyMobileFlag()) {
                    init()
                } else {
                    val preferences =
                        PreferenceManager.getDefaultSharedPreferences(this@RewardOfferActivity)
                    if (preferences.getBoolean("FirstTimeViewingOffers", true)) {
                        val intent =
                            Intent(this@RewardOfferActivity, TutorialActivity::class.java)
                        // CLEAR_TOP together with SINGLE_TOP reuses a tutorial instance that is
                        // already on the back stack instead of stacking a second one.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivityForResult(intent, TutorialActivity.VIEW_TUTORIAL)
                    } else {
                        init()
                    }
                }
            } else if (requestCode == TutorialActivity.VIEW_TUTORIAL) {
                // After the tutorial, offer_or_rewards is set to 2 in this activity's intent, so
                // the next init reads it and opens the list in that mode.
                intent.putExtra("offer_or_rewards", 2)
                init()
            }
        } else {
            // Any non-OK result from sign-in closes the screen, so a signed-out user never reaches
            // the list this way.
            if (requestCode == REWARD_OFFER_LOGIN) {
                finish()
            }
        }
    }

    override fun configureToolbar(
        title: String,
        textColorResId: Int,
        drawableResId: Int,
        backgroundColorResId: Int
    ) {
        var toolbar: Toolbar? = null
        var titleView: TextView? = null
        findViewById<ConstraintLayout>(R.id.evretro_toolbar_title_layout)?.let {
            toolbar =
                it.findViewById(com.evretro.nutritiontool.R.id.evretro_toolbar_title_toolbar)
            titleView =
                it.findViewById(com.evretro.nutritiontool.R.id.evretro_toolbar_title_title)
        }
        toolbar?.let {
            setSupportActionBar(it)
            val actionBar = supportActionBar
            actionBar?.apply {
                setDisplayShowTitleEnabled(false)
                setDisplayShowHomeEnabled(false)
            }
            // Same title rule as the other activities: a case-insensitive match with the offers
            // title selects the offer color.
            if (title.equals(getString(R.string.offers_title), ignoreCase = true)) {
                it.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.offer_text_color
                    )
                )
            } else it.setBackgroundColor(backgroundColorResId)
        }
        titleView?.apply {
            this.text = title
            contentDescription = title.toLowerCase()
            setTextColor(ContextCompat.getColor(this@RewardOfferActivity, R.color.white))
        }
        (toolbar as Toolbar?)?.setPadding(0, 0, 0, 0)
        setHomeImage(drawableResId)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // The new intent is the one init reads; it rebuilds the content only for a logged-in
        // user.
        if (CoreConfig.customerCoreInstance().isUserLoggedIn)
            init()
    }

    companion object {
        const val OFFER_TUTORIAL_RESULT = 1210
        const val REWARD_OFFER_FROM_MENU_RESULT_OK = 1211
        const val IS_CROSS_ARROW_VISIBLE: String = "IS_CROSS_ARROW_VISIBLE"
        /**
         * Extra key read in onCreate: when it is true, the offer details open at once.
         */
        const val START_WITH_OFFER_DETAILS: String = "START_WITH_OFFER_DETAILS"
        const val REWARD_OFFER_RESULT_OK = 1209
    }
}
