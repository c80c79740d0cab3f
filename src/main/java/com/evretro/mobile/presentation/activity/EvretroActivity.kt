/*
 * Base activity for the app's screens. It provides the shared toolbar setup, tagged progress
 * dialogs, fragment navigation and back handling, plus the bag and day-part checks that run on
 * resume. onCreate wires up the customer and bag cores and a bag-sync handler that the
 * DisposableManager owns. On resume the activity syncs the bag when the app returned from the
 * background, then refetches the profile; on success it runs the terms, reward-onboarding and
 * day-part checks in that order. A LaunchDarkly flag listener is registered by one activity at a time
 * through the companion flagRegistered and reopens the outage alert whenever the flag changes.
 * Companion fields such as instance, IN_OFFER_FUNNEL and the restaurant-selection flags are shared
 * by every subclass.
 */
package com.evretro.mobile.presentation.activity

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.biometric.BiometricPrompt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import com.launchdarkly.sdk.android.FeatureFlagChangeListener
import com.launchdarkly.sdk.android.LDClient
import com.launchdarkly.sdk.android.LaunchDarklyException
import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.component.DisposableManager
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.feature.ApplicationLifecycleListener
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.core.analytics.handler.branchio.BranchIoDataHandler
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.notification.braze.BrazeManager
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.features.onboading.presentation.onboarding.OnBoardingActivity
import com.evretro.mobile.model.customer.UserProfile
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences
import com.evretro.mobile.presentation.contracts.BackgroundBagSyncContract
import com.evretro.mobile.presentation.contracts.BranchNavigationListner
import com.evretro.mobile.presentation.fragment.BreakfastErrorDialogFragment
import com.evretro.mobile.presentation.fragment.GetYourEvretroFragment
import com.evretro.mobile.presentation.fragment.HomeFragment
import com.evretro.mobile.presentation.fragment.OrderTypeFragment
import com.evretro.mobile.presentation.fragment.RewardOnBoardingInitHomeFragment
import com.evretro.mobile.presentation.fragment.StartOrderCAFragment
import com.evretro.mobile.presentation.fragment.StartOrderFragment
import com.evretro.mobile.presentation.fragment.TermsAndConditionLoyaltyDialogFragment
import com.evretro.mobile.presentation.fragment.EvretroFragment
import com.evretro.mobile.presentation.handlers.BackgroundBagSyncEventHandler
import com.evretro.mobile.presentation.model.DeepLinkType
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.RecentOrder
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.OrderCancelDialogFragment
import com.evretro.mobile.presentation.widget.TopBagView
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.Disposable
import java.io.Serializable
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Subclasses are not overridden for most behaviour; methods here branch on the runtime type
 * (HomeActivity, NavOrderActivity, SplashActivity and so on). The two interfaces supply the
 * bag-sync callbacks and the Branch deep-link callbacks implemented near the end.
 */
@AndroidEntryPoint
open class EvretroActivity : Hilt_EvretroActivity(), BackgroundBagSyncContract.ViewModelHandler, BranchNavigationListner {

    /**
     * Only configureToolbar(String?, Int?) assigns this and the title below. The four-argument
     * overload uses locals of the same names, so after it runs these still point at whatever was
     * found before.
     */
    var evretroToolbar: Toolbar? = null
        private set
    var evretroToolbarTitle: TextView? = null
        private set
    /**
     * Set by addFragment and replaceFragment for every fragment except
     * RewardOnBoardingInitHomeFragment. The popBackStack call in onBackPressed leaves it
     * unchanged.
     */
    open var currentFragment: EvretroFragment? = null


    /**
     * At most one dialog per tag, because showProgressDialog skips tags already present. onDestroy
     * dismisses every entry and swaps in an empty map.
     */
    private var mProgressDialogMap: MutableMap<String, android.app.AlertDialog> = HashMap()
    @JvmField
    var mCustomerCore: CustomerCore? = null
    private var mShoppingBagCore: ShoppingBagCore? = null
    private var mDisposableManager: DisposableManager? = null

    /**
     * Assigned from TopBagView.getInstance() in onCreateOptionsMenu and cleared in onDestroy.
     */
    private var mTopBagViewEvretroActivityRef: TopBagView? = null    // Keep this private... DO NOT EXPOSE to sub-classes.
    private var mBackgroundBagSyncEventHandler: BackgroundBagSyncEventHandler? = null
    private var mOutageListenerRegistered = false
    /**
     * Checked only by checkDayPartChange on HomeActivity with an empty bag; false suppresses the
     * day-part dialog there.
     */
    @JvmField
    var homeDialog = true
    /**
     * Replaced by the return of AlertUtil.checkLaunchDarklyConfig on every openOutageFlag call.
     */
    var mAlertDialogLD: AlertDialog? = null
    /**
     * Prefix for the two preference keys written in initSystemOutage, and also the key handed to
     * checkLaunchDarklyConfig.
     */
    val systemOutageFlag = "LaunchDarklySystemOutage"
    @Inject
    lateinit var brazeManager: BrazeManager

    /**
     * Order matters here: the DisposableManager must exist before addDisposable runs, because
     * addDisposable silently skips tracking when the manager is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks every subclass to portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Initialize the disposable manager to manage disposables.
        mDisposableManager = DisposableManager()

        mCustomerCore = CoreConfig.customerCoreInstance()
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance()

        // Add bag sync.
        mBackgroundBagSyncEventHandler = addDisposable(BackgroundBagSyncEventHandler(this))

        // SplashActivity is the one screen not registered with SurveyManager.
        if (this !is SplashActivity) {
            SurveyManager.initActivity(this)
        }
        // The last activity created or resumed is what openOutageFlag passes to AlertUtil, whichever activity
        // triggers the call.
        instance = this
    }

    override fun onResume() {
        super.onResume()

        // Forces onPrepareOptionsMenu to run again so the bag action view re-reads the current bag
        // size.
        invalidateOptionsMenu()

        // Bag sync and the profile-driven dialog chain run only for a logged-in user, and never on
        // UpdateActivity.
        if (mCustomerCore != null && mCustomerCore!!.isUserLoggedIn && this !is UpdateActivity) {
            bagSync()
            checkLoyaltyFlag()
        }
        // Cached into the companion on every resume; orderScreen reads both with !!, relying on
        // the false defaults until this first runs.
        isRestaurantSelectionCanadaEnabled =  EvretroSharedPreferences.RestaurantSelectionCanadaEnabled.booleanValueInDefaultContext
        isRestaurantSelectionUSEnabled = EvretroSharedPreferences.RestaurantSelectionUSEnabled.booleanValueInDefaultContext
        EvretroLog.LogInfo("isRestaurantSelectionCanadaEnabled $isRestaurantSelectionCanadaEnabled isRestaurantSelectionUSEnabled $isRestaurantSelectionUSEnabled")
        instance = this
        initSystemOutage()
    }
    /**
     * The companion flagRegistered makes this body run once per process, from the first non-splash
     * activity to resume; once the activity holding the listener is destroyed, the next one to
     * resume registers its own listener only. The flag is set before the try, so a LaunchDarklyException from
     * LDClient.get() is printed and never retried. Before registering, true is stored under the
     * prefix followed by each AlertDisplayType, with the two parts simply concatenated into one
     * key.
     */
    open fun initSystemOutage(){
        if (!flagRegistered && this !is SplashActivity) {
            flagRegistered = true
            try {
                val mKeySystemOutage = systemOutageFlag
                val prefs = PreferenceManager.getDefaultSharedPreferences(this)
                val editor = prefs.edit()
                editor.putBoolean(mKeySystemOutage + AlertUtil.AlertDisplayType.Alert, true)
                editor.putBoolean(mKeySystemOutage + AlertUtil.AlertDisplayType.HTMLContainer, true)
                editor.apply()
                LDClient.get().registerFeatureFlagListener(mMobileTestingFlag, listener)
                mOutageListenerRegistered = true
                openOutageFlag()
            } catch (e: LaunchDarklyException) {
                e.printStackTrace()
            }
        } else if (outageListenerReleased && this !is SplashActivity) {
            try {
                LDClient.get().registerFeatureFlagListener(mMobileTestingFlag, listener)
                mOutageListenerRegistered = true
                outageListenerReleased = false
            } catch (e: LaunchDarklyException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Called only from checkLoyaltyFlag's success callback. A termsCondition that is explicitly
     * false opens the terms dialog; true or null falls through to checkDayPart.
     */
    private fun checkTermsAndLoyaltyFlagForDialog() {
        if (this !is SplashActivity && mCustomerCore!= null && mCustomerCore!!.isUserLoggedIn) {
            val user = mCustomerCore!!.retrieveCurrentUser()
            if (user?.termsCondition != null && !user.termsCondition) {
                showTermsAndConditionDependingOnFlag(user.getmIsLoyaltyProfile())
            } else {
                checkDayPart()
            }
        }
    }

    /**
     * Nothing here runs while the "TermsAndConditionLoyaltyDialogFragment" preference is still at
     * its default of true; only a stored false lets the reward and day-part checks proceed.
     */
    fun checkDayPart(){
        mCustomerCore?.retrieveCurrentUser()
        val isAppLaunchedFirstTime = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("TermsAndConditionLoyaltyDialogFragment", true)
        if (!isAppLaunchedFirstTime) {
            val sharedPreferences =
                getSharedPreferences(ApplicationLifecycleListener::class.java.name, 0)
            if (sharedPreferences != null) {
                val isFromBackground = sharedPreferences.getBoolean("is_move_to_forground", false)
                val isRewardOnBoardingVisible =
                    PreferenceManager.getDefaultSharedPreferences(this)
                        .getBoolean("isRewardOnBoardingVisible", true)
                // Both branches open the reward screen under the same condition; the background
                // branch also clears is_move_to_forground. Passing false means
                // openRewardOnBoardingScreen acts only when HomeActivity is already showing
                // HomeFragment.
                if (isFromBackground) {
                    sharedPreferences.edit().putBoolean("is_move_to_forground", false).apply()
                    if (RemoteConfigValues.getLoyaltyMobileFlag() && isRewardOnBoardingVisible) {
                        openRewardOnBoardingScreen(false)
                    }
                } else {
                    if (RemoteConfigValues.getLoyaltyMobileFlag() && isRewardOnBoardingVisible) {
                        openRewardOnBoardingScreen(false)
                    }
                }
                // The day-part check runs only while the bag is ready to start, that is, inside
                // the ordering funnel.
                if (isInFunnel) {
                    checkDayPartChange()
                }
            }
        }
    }

    /**
     * Two guards prevent duplicates: the static hasTermsAndConditionDialogVisible and a lookup of
     * the dialog by tag. Any exception raised while showing is logged and clears the static flag.
     */
    private fun showTermsAndConditionDependingOnFlag(isLoyaltyProfile: Boolean) {
        try {
            if (!TermsAndConditionLoyaltyDialogFragment.hasTermsAndConditionDialogVisible) {
                val termsAndConditionFragment = TermsAndConditionLoyaltyDialogFragment.getInstance(isLoyaltyProfile)
                val existingFragment = supportFragmentManager.findFragmentByTag("TermsAndConditionLoyaltyDialogFragment")
                if (existingFragment == null) {
                    TermsAndConditionLoyaltyDialogFragment.hasTermsAndConditionDialogVisible = true
                    // Not cancelable, so the user cannot dismiss the terms by tapping outside or
                    // pressing back.
                    termsAndConditionFragment.isCancelable = false
                    termsAndConditionFragment.show(supportFragmentManager, "TermsAndConditionLoyaltyDialogFragment")
                }
            }
        } catch (ex: Exception) {
            TermsAndConditionLoyaltyDialogFragment.hasTermsAndConditionDialogVisible = false
            EvretroLog.Log(ex.localizedMessage)
        }
    }

    /**
     * Disposing the manager also disposes the bag-sync handler added in onCreate. After
     * super.onDestroy, the tracked progress dialogs are dismissed and this activity's own listener
     * instance is unregistered.
     */
    override fun onDestroy() {
        mTopBagViewEvretroActivityRef = null
        if (null != mDisposableManager) {
            mDisposableManager!!.dispose()
        }
        mDisposableManager = null
        super.onDestroy()
        for ((_, value) in mProgressDialogMap) {
            value?.dismiss()
        }
        mProgressDialogMap = HashMap()
        try {
            LDClient.get().unregisterFeatureFlagListener(mMobileTestingFlag, listener)
        } catch (e: LaunchDarklyException) {
            e.printStackTrace()
        }
        if (mOutageListenerRegistered) {
            mOutageListenerRegistered = false
            outageListenerReleased = true
        }
    }

    /**
     * Returns its argument so a caller can wrap a construction inline. Before onCreate or after
     * onDestroy the manager is null, and the disposable is then returned untracked.
     */
    protected fun <T : Disposable> addDisposable(disposable: T): T {
        if (mDisposableManager != null) {
            mDisposableManager!!.add(disposable)
        }
        return disposable
    }

    /**
     * Delegates with an empty title and drawable 0.
     */
    open fun configureToolbar() {
        configureToolbar("")
    }

    open fun configureToolbar(title: String?) {
        // A drawable of 0 is not null, so the home button stays visible and
        // setHomeAsUpIndicator(0) is called; in AppCompat, 0 means the theme's default indicator.
        configureToolbar(title, 0)
    }

    /**
     * A null drawable hides the home button. The toolbar and title are looked up inside the title
     * layout using ids from com.evretro.nutritiontool.R; if that layout is absent, the fields keep
     * their previous values and the later blocks act on those.
     */
    open fun configureToolbar(title: String?, @DrawableRes drawableResId: Int?) {
        val hideHomeIcon = drawableResId == null
        val layout = findViewById<ConstraintLayout>(R.id.evretro_toolbar_title_layout)
        if (layout != null) {
            evretroToolbar = layout.findViewById(com.evretro.nutritiontool.R.id.evretro_toolbar_title_toolbar)
            evretroToolbarTitle = layout.findViewById(com.evretro.nutritiontool.R.id.evretro_toolbar_title_title)
            evretroToolbarTitle?.setTextColor(
                ContextCompat.getColor(applicationContext,
                    R.color.white
                )
            )
            evretroToolbar?.setBackgroundColor(
                ContextCompat.getColor(applicationContext,
                    R.color.onboarding_curtain_reward_title
                )
            )
            PresentationUtil.setToolBarTitleAccessibilityHeading(evretroToolbarTitle)
        }

        if (evretroToolbar != null) {
            setSupportActionBar(evretroToolbar)
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayShowTitleEnabled(false)
                if (drawableResId != null) {
                    // Only the cross drawable gets the "close" description; every other non-null
                    // drawable, including 0, is described as "back".
                    if (drawableResId == R.drawable.ic_cross_with_bubble) {
                        supportActionBar!!.setHomeActionContentDescription(R.string.ada_close_button)
                    } else {
                        supportActionBar!!.setHomeActionContentDescription(R.string.ada_back_button)
                    }
                }
                if (hideHomeIcon) {
                    supportActionBar!!.setDisplayHomeAsUpEnabled(false)
                    supportActionBar!!.setDisplayShowHomeEnabled(false)
                } else {
                    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                    supportActionBar!!.setDisplayShowHomeEnabled(true)
                    supportActionBar!!.setHomeAsUpIndicator(drawableResId!!)
                }
            }
            PresentationUtil.setToolBarTitleAccessibilityHeading(evretroToolbarTitle)
        }

        if (evretroToolbarTitle != null && title != null) {
            evretroToolbarTitle!!.text = title
            // The spoken description is a lowercase copy of the title, for example "My Order"
            // becomes "my order".
            val description = title.lowercase(Locale.getDefault())
            evretroToolbarTitle!!.contentDescription = description
            // When accessibility is on, the title posts one TYPE_VIEW_FOCUSED event to itself
            // 600 ms later, on the main thread.
            if (PresentationUtil.isAccessibilityEnabled()) {
                val runnable = Runnable {
                    evretroToolbarTitle?.sendAccessibilityEvent(
                        AccessibilityEvent.TYPE_VIEW_FOCUSED
                    )
                }
                evretroToolbarTitle?.postDelayed(runnable, 600)
            }

            // If there is no Home Icon, override padding values.
            if (hideHomeIcon) {
                evretroToolbarTitle!!.setPadding(0, 0, 0, 0)
            } else {
                // With a home icon present, the same padding_immense value is applied to the left
                // and right of the title.
                val padding = resources.getDimensionPixelSize(R.dimen.padding_immense)
                evretroToolbarTitle!!.setPadding(padding, 0, padding, 0)
            }
        }
    }

    /**
     * Unlike the overload above, this one never assigns the evretroToolbar or evretroToolbarTitle
     * properties, so updateToolbarTitle and the colour setters do not reach this toolbar. A title
     * matching offers_title, ignoring case, forces offer_text_color over the given colour. The
     * title text is always white, and setHomeImage decides the home button, with 0 hiding it.
     */
    open fun configureToolbar(title: String,textColor: Int, @DrawableRes drawableResId: Int,color: Int) {
        val layout = findViewById<ConstraintLayout>(R.id.evretro_toolbar_title_layout)
        var evretroToolbar: Toolbar? = null
        var evretroToolbarTitle: TextView? = null
        if (layout != null) {
            evretroToolbar = layout.findViewById<Toolbar>(com.evretro.nutritiontool.R.id.evretro_toolbar_title_toolbar)
            evretroToolbarTitle = layout.findViewById<TextView>(com.evretro.nutritiontool.R.id.evretro_toolbar_title_title)
        }

        if (evretroToolbar != null) {
            setSupportActionBar(evretroToolbar)
            val supportActionBar = supportActionBar
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowTitleEnabled(false)
                supportActionBar.setDisplayShowHomeEnabled(false)
            }
            if (title.equals(getString(R.string.offers_title), ignoreCase = true)) {
                evretroToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.offer_text_color))
            } else {
                evretroToolbar.setBackgroundColor(color)
            }
        }

        if (evretroToolbarTitle != null) {
            evretroToolbarTitle.text = title
            val description = title.lowercase(Locale.getDefault())
            evretroToolbarTitle.contentDescription = description
            evretroToolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
        evretroToolbar?.setPadding(0, 0, 0, 0)
        setHomeImage(drawableResId)
    }

    /**
     * Acts on the toolbar last stored by configureToolbar(String?, Int?); does nothing when none
     * was stored.
     */
    fun updateToolbarTitle(title: String?) {
        evretroToolbarTitle?.text = title
    }

    fun updateToolbarTitleColour(colour: Int) {
        evretroToolbarTitle?.setTextColor(colour)
    }

    fun updateToolbarBackgroundColour(colour: Int) {
        // The background colour is applied only when a title view is also stored, because the call
        // sits inside the title's apply block.
        evretroToolbarTitle?.apply {
            evretroToolbar?.setBackgroundColor(colour)
        }
    }

    /**
     * Only menus that contain the bag item get the shared TopBagView as its action view; returning
     * true displays the menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val bag = menu.findItem(R.id.bag)
        if (bag != null) {
            mTopBagViewEvretroActivityRef = TopBagView.getInstance()
            bag.actionView = mTopBagViewEvretroActivityRef
            return true
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val bag = menu.findItem(R.id.bag)
        if (bag != null) {
            // The bag view is enabled only with at least one item; a size of 0 disables it. The
            // bag core is non-null once onCreate has run.
            val bagSize = mShoppingBagCore!!.size()
            val bagEnabled = bagSize > 0

            val actionView = bag.actionView
            actionView?.isEnabled = bagEnabled

            return true
        }

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Returns silently when there is no action bar. 0 hides the home button; drawables other than
     * the three listed keep whatever content description was set before.
     */
    open fun setHomeImage(@DrawableRes drawable: Int) {
        val actionBar = supportActionBar ?: return

        if (drawable != 0) {
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeAsUpIndicator(drawable)
            if (drawable == R.drawable.ic_cross_with_bubble) {
                actionBar.setHomeActionContentDescription(R.string.ada_close_button)
            } else if (drawable == R.drawable.ic_back_arrow_wbubble ||
                drawable == R.drawable.ic_toolbar_back_arrow) {
                actionBar.setHomeActionContentDescription(R.string.ada_back_button)
            }
        } else {
            actionBar.setDisplayHomeAsUpEnabled(false)
            actionBar.setDisplayShowHomeEnabled(false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // On Home or NavOrder screens, HomeFragment returns false, leaving the event
            // unhandled. Any other fragment calls onBackPressed and then still falls through to
            // super below.
            android.R.id.home -> if (this is HomeActivity || this is NavOrderActivity) {

                if (this.currentFragment is HomeFragment) {
                    return false
                } else {
                    onBackPressed()
                }
            } else if (this is MainActivity) {
                // MainActivity goes home, passing its analytics screen name, and goToHomeScreen
                // finishes it.
                goToHomeScreen((this as MainActivity).analyticsScreenNameByFragment(this.currentFragment))
            } else {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    protected fun startOrder() {
        val intent = Intent(this, NavOrderActivity::class.java)
        // SINGLE_TOP reuses a NavOrderActivity already at the top of the stack instead of stacking
        // a second one. The caller's simple class name travels as the analytics extra.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra(CALLING_ENTITY_EXTRA, javaClass.simpleName)
        startActivity(intent)
    }

    protected fun startOrderMenu() {
        val intent = Intent(this, OrderMenuActivity::class.java)
        // CLEAR_TOP plus SINGLE_TOP brings an existing OrderMenuActivity forward and drops the
        // activities above it.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    protected fun goToHomeScreen(callingEntityName: String?) {
        val intent = Intent(this, HomeActivity::class.java)
        // NEW_TASK with CLEAR_TASK empties the task, so HomeActivity becomes its only activity.
        // The analytics extra is added only for a non-empty name.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        if (!TextUtils.isEmpty(callingEntityName)) {
            intent.putExtra(CALLING_ENTITY_EXTRA, callingEntityName)
        }
        startActivity(intent)
        finish()
    }

    open fun setStatusBarColor(@ColorRes colorId: Int) {
        val window = window

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = ContextCompat.getColor(applicationContext, colorId)
    }

    fun showProgressDialog(onCancelListener: DialogInterface.OnCancelListener?) {
        showProgressDialog(R.string.loading_with_ellipsis, onCancelListener)
    }

    /**
     * Uses the shared default tag, so these overloads all share one dialog slot.
     */
    fun showProgressDialog(@StringRes textResource: Int, onCancelListener: DialogInterface.OnCancelListener?) {
        showProgressDialog(PROGRESS_TAG, textResource, onCancelListener)
    }

    fun showProgressDialog(tag: String, onCancelListener: DialogInterface.OnCancelListener?) {
        showProgressDialog(tag, R.string.loading_with_ellipsis, onCancelListener)
    }

    /**
     * If a dialog for this tag already exists, the call is a no-op, and its text is not updated. A
     * new dialog is shown only while the activity is not finishing, and it is cancelable exactly
     * when a cancel listener is given.
     */
    fun showProgressDialog(tag: String, @StringRes textResource: Int, onCancelListener: DialogInterface.OnCancelListener?) {
        var dialog: android.app.AlertDialog? = null

        for (mutableEntry in mProgressDialogMap) {
            val key = mutableEntry.key
            if (key == tag) {
                dialog = mutableEntry.value
            }
        }

        if (dialog == null && !isFinishing) {
            val cancelable = onCancelListener != null
            val builder = android.app.AlertDialog.Builder(this)

            val messageView = View.inflate(this, R.layout.view_evretro_progress_dialog, null)
            val textView = messageView.findViewById<TextView>(R.id.progress_dialog_textview)
            textView.setText(textResource)
            builder.setView(messageView)
            builder.setOnCancelListener(onCancelListener)
            builder.setCancelable(cancelable)
            dialog = builder.create()
            dialog.show()

            mProgressDialogMap[tag] = dialog
        }
    }

    @JvmOverloads
    fun dismissProgressDialog(tag: String = PROGRESS_TAG) {
        var dialog: android.app.AlertDialog? = null

        for (mutableEntry in mProgressDialogMap) {
            val key = mutableEntry.key
            if (key == tag) {
                dialog = mutableEntry.value
            }
        }

        if (dialog != null) {
            dialog.dismiss()
            mProgressDialogMap.remove(tag)
        }
    }

    /**
     * Reading isDayPartChanged stores the current day part, so a change is reported once; a second
     * read in the same day part returns false. Outcomes by screen: NavOrder, away from the
     * start-order screens, shows (false, true) on OrderTypeFragment and (true, false) elsewhere.
     * Home shows (true, false) with items, or (false, false) when the bag is empty and homeDialog
     * is true. Other screens show (true, false) with items, or (isInFunnel, false) when the bag is
     * empty.
     */
    private fun checkDayPartChange() {
        if (isDayPartChanged) {
            if (this is NavOrderActivity) {
                if (currentFragment !is GetYourEvretroFragment &&
                    currentFragment !is StartOrderFragment &&
                    currentFragment !is StartOrderCAFragment
                ) {
                    if (currentFragment is OrderTypeFragment) {
                        showMissBreakfastFlag(false, true)
                    } else {
                        showMissBreakfastFlag(true, false)
                    }
                }
            } else if (this is HomeActivity) {
                if (mShoppingBagCore!!.size() > 0) {
                    showMissBreakfastFlag(true, false)
                } else if (homeDialog) {
                    showMissBreakfastFlag(false, false)
                }
            } else {
                if (mShoppingBagCore!!.size() > 0) {
                    showMissBreakfastFlag(true, false)
                } else {
                    showMissBreakfastFlag(isInFunnel, false)
                }
            }
        }
    }

    /**
     * On success this runs the terms/day-part chain, refreshes the FCM token value and links the
     * Braze user. The subscription is tracked for disposal and failure is ignored.
     */
    private fun checkLoyaltyFlag() {
        mCustomerCore?.getProfile(object : CoreBaseDisposableResponseListener<UserProfile?> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }
            override fun onCompletionSuccess(userProfile: UserProfile?) {
                checkTermsAndLoyaltyFlagForDialog()
                EvretroApplication.getInstance().updateFCMTokenLocalValue()
                saveBrazeExternalId(userProfile?.universalCustomerId)
            }

            override fun onCompletionFailure(errorMessage: String?) {}
        })
    }

    /**
     * A null or empty customer id leaves the Braze user unchanged.
     */
    private fun saveBrazeExternalId(id: String?) {
        if (!id.isNullOrEmpty()) {
            brazeManager.changeBrazeUser(id)
        }
    }

    /**
     * Always clears is_move_to_forground first. On HomeActivity showing HomeFragment, it opens the
     * reward curtain and stores isRewardOnBoardingVisible as false so it is not shown again.
     * Elsewhere, nothing happens unless the argument is true.
     */
    private fun openRewardOnBoardingScreen(isShowLoyaltyOnBoardingScreen: Boolean) {
        getSharedPreferences(ApplicationLifecycleListener::class.java.name, 0).edit()
            .putBoolean("is_move_to_forground", false).apply()
        if (this is HomeActivity) {
            if (currentFragment is HomeFragment) {
                (this as HomeActivity).updateBottomUI()
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("isRewardOnBoardingVisible", false).apply()
                (this as HomeActivity).openRewardOnBoaringScreen()
            } else {
                if (isShowLoyaltyOnBoardingScreen) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putBoolean("isRewardOnBoardingVisible", false).apply()
                    (this as HomeActivity).updateBottomUI()
                    // replaceFragment clears the back stack, so HomeFragment becomes the only
                    // entry before the curtain opens.
                    replaceFragment(
                        R.id.home_container_layout,
                        HomeFragment.newInstance()!!
                    )
                    (this as HomeActivity).openRewardOnBoaringScreen()
                }
            }
        } else {
            if (isShowLoyaltyOnBoardingScreen) {
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("isRewardOnBoardingVisible", false).apply()
                val intent = Intent(this, HomeActivity::class.java)
                intent.putExtra(HomeActivity.SHOW_CURTAIN, true)
                startActivity(intent)
            }
        }
    }

    /**
     * On HomeActivity this calls onResume() directly, rerunning the resume checks. It then either
     * opens the curtain on the current HomeFragment or installs a new HomeFragment with
     * extra_show_carton_animation set to true.
     */
    fun openLoyaltyOnBoardingScreen() {
        if (this is HomeActivity) {
            onResume()
            if (currentFragment !is HomeFragment) {
                val homeFragment = HomeFragment.newInstance()
                val bundle=Bundle()
                bundle.putBoolean("extra_show_carton_animation",true)
                homeFragment.arguments=bundle
                replaceFragment(
                    R.id.home_container_layout,
                    homeFragment
                )
            } else {
                (this as HomeActivity).openRewardOnBoaringScreen()
            }
        } else {
            // Any other activity starts HomeActivity with SHOW_CURTAIN, leaving the curtain to the
            // new Home screen.
            val intent = Intent(this, HomeActivity::class.java)
            intent.putExtra(HomeActivity.SHOW_CURTAIN, true)
            startActivity(intent)
        }
    }

    /**
     * Skipped while in the offers funnel, and shown only when there are no submitted orders. An
     * empty bag gets BreakfastErrorDialogFragment. A non-empty bag gets an error dialog whose
     * button empties the bag, refreshes the menu, and then optionally opens the menu in
     * NavOrderActivity and/or goes back. Any exception is swallowed.
     */
    private fun showMissBreakfastFlag(moveToMenu: Boolean, onBackPressed: Boolean) {
        if (IN_OFFER_FUNNEL) {
            return
        }
        val bagEmpty = CoreConfig.shoppingBagCoreInstance().isEmpty
        var title = ""
        if (!bagEmpty) {
            title = getString(R.string.item_not_available)
        }
        val message = if (bagEmpty) {
            getString(R.string.day_part_change_alert_error_message)
        } else {
            getString(R.string.breakfast_flag_error_message)
        }
        try {
            if (CoreConfig.buildOrderCore().submittedOrders.isEmpty()) {
                // Since the message is picked by bagEmpty, this comparison is true exactly when
                // the bag is empty.
                if (message == getString(R.string.day_part_change_alert_error_message)) {
                    val breakfast = BreakfastErrorDialogFragment.newInstance(
                        getString(R.string.title_uh_oh),
                        message, false
                    )
                    breakfast.show(supportFragmentManager, "BreakfastErrorDialogFragment")
                } else {
                    runOnUiThread {
                        AlertUtil.errorDialog(this@EvretroActivity, title, message) { _, _ ->
                            mShoppingBagCore?.emptyBag()
                            invalidateOptionsMenu()
                            if (moveToMenu) {
                                val intent = Intent(applicationContext, NavOrderActivity::class.java)
                                intent.putExtra(NavOrderActivity.MOVE_TO_MENU_FRAGMENT, true)
                                startActivity(intent)
                            }
                            if (onBackPressed) {
                                this@EvretroActivity.onBackPressed()
                            }
                        }.show()
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    }

    // Saves the current day part and reports whether it differs from the last one saved.
    private val isDayPartChanged: Boolean
        get() {
            // Uses the application's preferences, so the last day part is shared by all
            // activities.
            val sharedPreferences = EvretroApplication.getInstance()
                .getSharedPreferences(OrderTypeFragment.BREAKFAST_LUNCH, Context.MODE_PRIVATE)
            val lastDayPart = sharedPreferences.getString(OrderTypeFragment.LAST_DAY_PART, null)
            val currentDayPart = currentDayPart
            val editor = sharedPreferences.edit()
            editor.putString(OrderTypeFragment.LAST_DAY_PART, currentDayPart)
            editor.apply()

            // The first read ever only records the day part and reports no change. For example, a
            // stored breakfast value followed by a current lunch value sets LUNCH_MENU on the bag
            // and returns true.
            if (lastDayPart == null) {
                return false
            }
            // The state of the breakfast and has changed.
            if (!lastDayPart.equals(currentDayPart, ignoreCase = true)) {
                // Update our shopping bag order type.
                val currentLocation: EvretroLocation? = mCustomerCore?.loadCurrentLocation()
                // The new menu type is chosen the same way as in currentDayPart below, from
                // whether the current location serves breakfast now.
                if (currentLocation != null && currentLocation.isServingBreakFastNow) {
                    val orderMenuType = com.evretro.mobile.presentation.model.menu.Menu.MenuType.BREAKFAST_MENU
                    CoreConfig.shoppingBagCoreInstance().orderMenuType = orderMenuType
                } else {
                    val orderMenuType = com.evretro.mobile.presentation.model.menu.Menu.MenuType.LUNCH_MENU
                    CoreConfig.shoppingBagCoreInstance().orderMenuType = orderMenuType
                }

                return true
            }

            // We are good.
            return false
        }

    /**
     * Defaults to lunch; breakfast is chosen only when a current location is loaded and
     * isServingBreakFastNow is true. No location therefore means lunch.
     */
    private val currentDayPart: String
        get() {
            var dayPart = OrderTypeFragment.ORDER_TYPE_LUNCH
            val currentLocation = mCustomerCore?.loadCurrentLocation()
            if (currentLocation != null && currentLocation.isServingBreakFastNow) {
                dayPart = OrderTypeFragment.ORDER_TYPE_BREAK_FAST
            }

            return dayPart
        }

    /**
     * Delegates to the bag's isReadyToStart; the !! throws if read before onCreate has set the bag
     * core.
     */
    val isInFunnel: Boolean
        get() = mShoppingBagCore!!.isReadyToStart

    protected val isInFunnelWithItems: Boolean
        get() = isInFunnel && !mShoppingBagCore!!.isEmpty

    /**
     * True only inside the funnel with a location whose id is non-null and non-empty, and with an
     * order mode set.
     */
    protected fun isLocationOrderModeSelected(): Boolean {
        val locationSelected = (mShoppingBagCore!!.location != null && mShoppingBagCore!!.location!!
            .id != null && mShoppingBagCore!!.location!!
            .id.isNotEmpty())
        return (isInFunnel && locationSelected && //make sure location and order mode are selected
                mShoppingBagCore!!.orderMode != null)

    }

    /**
     * Delivery and non-delivery use different string sets. Confirming clears the bag, sets result
     * code 1, removes "orderId" from BagActivity's preferences and finishes; declining only
     * cancels the dialog.
     */
    protected fun showCancelAlert(isOrderModeDelivery: Boolean) {
        val titleRes: Int
        val messageRes: Int
        val positiveButtonRes: Int
        val negativeButtonRes: Int
        if (isOrderModeDelivery) {
            titleRes = R.string.delivery_bag_alert_location_title
            messageRes = R.string.delivery_bag_alert_location_message
            positiveButtonRes = R.string.delivery_bag_alert_location_ok
            negativeButtonRes = R.string.delivery_bag_alert_location_cancel
        } else {
            titleRes = R.string.are_you_sure
            messageRes = R.string.exiting_order_funnel_message
            positiveButtonRes = R.string.alert_cancel_close
            negativeButtonRes = R.string.alert_cancel_stay
        }

        EvretroAlertBuilder(this)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setPositiveButton(positiveButtonRes) { _, _ ->
                mShoppingBagCore?.clear()
                setResult(1)
                val preferences = getSharedPreferences(BagActivity::class.java.name, Context.MODE_PRIVATE)
                val editor = preferences.edit()
                editor.remove("orderId")
                editor.apply()
                finish()
            }
            .setNegativeButton(negativeButtonRes) { dialog, _ ->
                dialog.cancel()
            }
            .show()
    }

    fun addFragment(
        @IdRes containerViewId: Int,
        newFragment: EvretroFragment
    ) {
        // Each fragment is pushed onto the back stack under its class name, so onBackPressed can
        // pop it while more than one entry exists.
        supportFragmentManager.beginTransaction().replace(containerViewId, newFragment).addToBackStack(newFragment.javaClass.name).commit()
        if (newFragment !is RewardOnBoardingInitHomeFragment) {
            currentFragment = newFragment
        }
    }

    fun addFragment(
        @IdRes containerViewId: Int,
        newFragment: EvretroFragment,
        startAnimations: Int,
        endAnimations: Int
    ) {
        // The arguments are enter, exit, popEnter and popExit, so only the enter and pop-exit
        // animations are set. commitAllowingStateLoss lets this commit run even after the state
        // has been saved.
        supportFragmentManager.beginTransaction().setCustomAnimations(
            startAnimations,
            0,
            0,
            endAnimations
        ).replace(containerViewId, newFragment).addToBackStack(newFragment.javaClass.name).commitAllowingStateLoss()
        if (newFragment !is RewardOnBoardingInitHomeFragment) {
            currentFragment = newFragment
        }
    }

    fun replaceFragment(
        @IdRes containerViewId: Int,
        newFragment: EvretroFragment
    ) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so the new fragment becomes
        // the only one. A back press then finds a count of 1 and takes the activity-level branch.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(containerViewId, newFragment).addToBackStack(newFragment.javaClass.name).commit()
        if (newFragment !is RewardOnBoardingInitHomeFragment) {
            currentFragment = newFragment
        }
    }

    override fun onBackPressed() {
        // One remaining entry is never popped; with a count of 1 or 0, the activity-specific rules
        // below apply.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else if (this is HomeActivity) {
            // If we are on Home.
            if (currentFragment is HomeFragment) {
                finish()
            } else {
                // Else select Home.
                val intent = Intent(this, HomeActivity::class.java)
                // CLEAR_TOP returns to an existing HomeActivity, which receives load_fragment set
                // to Home, and this one finishes.
                intent.putExtra("load_fragment", HomeMenuNavigationItem.Home)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        } else if (this is NavOrderActivity) {
            val intent = Intent(this, HomeActivity::class.java)
            intent.putExtra("load_fragment", HomeMenuNavigationItem.Home)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        } else {
            finish()
        }
    }

    /**
     * Empty hooks for subclasses that run a biometric prompt.
     */
    open fun onFingerprintCancel() {

    }

    open fun onFingerprintSuccess(cryptoObject: BiometricPrompt.CryptoObject?) {

    }

    // Sync bag from non-funnel activities.
    private fun bagSync() {
        val sharedPreferences =
            getSharedPreferences(ApplicationLifecycleListener::class.java.name, 0)
        // Proceeds only when the lifecycle listener flagged a return from background and this is
        // not SplashActivity. The flag is reset before syncing, so the next resume does not sync
        // again.
        val isFromBackground = sharedPreferences.getBoolean("is_move_to_forground", false)
        if (!(isFromBackground == false || this is SplashActivity)) {
            // reset the foreground flag.
            sharedPreferences.edit().putBoolean("is_move_to_forground", false).apply()
            performBagSync(null)
        }
    }

    /**
     * The listener may be null; the call does nothing if the handler was never created.
     */
    protected fun performBagSync(listener: CoreBaseResponseListener<RecentOrder>?) {
        mBackgroundBagSyncEventHandler?.performBagSync(listener)
    }

    override fun startBagSync() {
    }

    // Order status.
    override fun goToOrderStatusActivity(order: Order?) {
        // Only funnel screens, Splash, Login and OnBoarding react. They pass the order both as the
        // result intent and to OrderStatusActivity, then finish.
        if (isActivityInstanceOfFunnel || this is SplashActivity || this is LoginActivity || this is OnBoardingActivity) {
            val intent = Intent(this, OrderStatusActivity::class.java)
            intent.putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, order as Serializable?)
            setResult(RESULT_OK, intent)
            startActivity(intent)
            finish()
        }
    }

    // Check in confirmation.
    override fun displayCheckInOrderConfirmation(recentOrder: RecentOrder?) {
        // Shown only on funnel screens or Splash. The dialog cannot be cancelled and has only a
        // positive button, which rebuilds the bag from recentOrder.
        if (isActivityInstanceOfFunnel || this is SplashActivity) {
            // Prompt the user to confirm bag population from the checked in order.
            EvretroAlertBuilder(this)
                .setTitle(getString(R.string.still_hungry))
                .setMessage(R.string.you_have_a_placed_order)
                .setPositiveButton(R.string.lets_do_it) { dialog, _ ->
                    dialog.dismiss()
                    mBackgroundBagSyncEventHandler?.updateBagFromOrder(recentOrder!!,null)
                }
                .setCancelable(false)
                .show()
        }
    }

    override fun displayDeliveryOrderCanceled() {
        // Showing a DialogFragment on a finishing activity or a destroyed FragmentManager would
        // fail, so both cases are skipped.
        if (!isFinishing && !supportFragmentManager.isDestroyed) {
            val mOrderCanceldialogFragment = OrderCancelDialogFragment.getInstance()
            mOrderCanceldialogFragment!!.show(
                supportFragmentManager,
                ""
            )
        }
    }

    // Activities that belong to the order funnel.
    private val isActivityInstanceOfFunnel: Boolean
        get() = this is NavOrderActivity || this is BagActivity || this is ItemDetailBaseActivity || this is ComboSummaryActivity

    /**
     * Only OrderStatusActivity reacts, by going back.
     */
    override fun onNoSubmittedOrder() {
        // Go back if we are currently on OrderStatus.
        if (this is OrderStatusActivity) {
            onBackPressed()
        }
    }

    fun hasNavBar(resources: Resources): Boolean {
        // Looks up the framework boolean by name. A missing resource gives id 0, so the method
        // returns false.
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return id > 0 && resources.getBoolean(id)
    }


    //branch handling deeplinking..
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val data = intent.data
        // Only non-splash activities whose new intent carries data with the Branch host are
        // handled. setIntent makes getIntent return this intent, and this activity serves as both
        // the context and the navigation listener.
        if (this !is SplashActivity && data != null) {
            val host: String? = data.host
            if (host != null && (host.contains("m-app-alternate.app.example") )) {
                setIntent(intent)
                BranchIoDataHandler.reInitBranchSession(intent.data, this, this)
            }
        }
    }
    /**
     * Replaces the activity's intent with one carrying only the deep-link target, under the extra
     * HomeActivity routes on, for whatever reads getIntent next.
     */
    override fun handleBranchRewardDeepLink() {
        val intent = Intent()
        intent.putExtra("reward", DeepLinkType.BRANCH_REWARDS)
        setIntent(intent)
    }

    override fun handleOfferDeepLink(offerId: String) {
        val intent = Intent()
        intent.putExtra("offer", DeepLinkType.BRANCH_OFFERS)
        // The offer id travels under the "$deeplink_data" key beside the offer extra.
        intent.putExtra("\$deeplink_data", offerId)
        setIntent(intent)
    }

    override fun handleBranchRecentDeepLink() {
        val intent = Intent()
        intent.putExtra("drawer_tab_recent", DeepLinkType.BRANCH_RECENT)
        setIntent(intent)
    }

   /**
    * Non-US regions use the Canada flag and the US region uses the US flag. A logged-in user with
    * the flag on, not coming from find-your-restaurant, gets StartOrderCAFragment; so does anyone
    * coming from find-your-restaurant with the flag on. Otherwise isGetYourEvretro picks
    * GetYourEvretroFragment over StartOrderFragment.
    */
   fun orderScreen(
        offer: Offer?, bundle: Bundle?,
        isGetYourEvretro: Boolean, isFromFindYourEvretro: Boolean
    ): EvretroFragment {
        val isUserLoggedInforCA =  if(!LocaleUtil.isUSRegion())
            isRestaurantSelectionCanadaEnabled!! && mCustomerCore!!.isUserLoggedIn else isRestaurantSelectionUSEnabled!! && mCustomerCore?.isUserLoggedIn == true
        val isflagEnabled = if(!LocaleUtil.isUSRegion()) isRestaurantSelectionCanadaEnabled!! else isRestaurantSelectionUSEnabled!!
        val startOrderFragment: EvretroFragment
        if (isUserLoggedInforCA && !isFromFindYourEvretro) {
            startOrderFragment = StartOrderCAFragment.newInstance(offer)
        } else if (isflagEnabled && isFromFindYourEvretro) {
            startOrderFragment = StartOrderCAFragment.newInstance(offer)
        } else if (isGetYourEvretro) {
            startOrderFragment = GetYourEvretroFragment.newInstance(offer)
        } else {
            startOrderFragment = StartOrderFragment.newInstance(offer)
        }
        // A supplied bundle replaces the arguments newInstance may have set. With no bundle, a new
        // one holds the offer under "offer_argument", or stays empty when the offer is null.
        val bundleIsNull: Bundle = bundle ?: Bundle().apply {
            offer?.let { putParcelable("offer_argument", it) }
        }
        startOrderFragment.arguments = bundleIsNull
        return startOrderFragment
    }

    /**
     * Reads the remote mobile-outage value and lets AlertUtil decide whether to show the alert,
     * using the companion instance as context.
     */
    open fun openOutageFlag() {
        val cuurentMobileTesting = RemoteConfigValues.getMobileOutage()
        mAlertDialogLD = AlertUtil.checkLaunchDarklyConfig(instance, cuurentMobileTesting, systemOutageFlag)
    }
    /**
     * Each activity builds its own listener, which reruns openOutageFlag when the registered flag
     * changes.
     */
    val listener = FeatureFlagChangeListener {
        openOutageFlag()
    }

    companion object {
        // Boolean check for user is in Offers funnel or not
        var IN_OFFER_FUNNEL = false

        /**
         * Key for the caller's analytics name, set by startOrder and goToHomeScreen.
         */
        const val CALLING_ENTITY_EXTRA = "AnalyticsCallingEntityExtra"

        const val CALLING_FROM_EXTRA = "CallingFromExtra"

        const val CALLING_FROM_GEOFENCE_ORDER_STATUS = "CallingFromGeoFenceOrderStatus"

        const val FIRST_RUN_PREF = "firstrun"

        const val FIRST_RUN_LOCATION_PROMPT_PREF = "firstrunlocationprompt"

        const val FIRST_RUN_GOOGLEPAY_PROMPT_PREF = "firstrungooglepayprompt"

        /**
         * Request code paired with the fine and coarse location permissions below.
         */
        const val LOCATION_PERMISSION_REQUEST_CODE = 1

        @JvmField
        val LOCATION_PERMISSION_REQUEST_TYPES = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        /**
         * Shared tag used by every progress-dialog overload that takes no tag.
         */
        private const val PROGRESS_TAG = "DefaultProgressDialogTag"
        /**
         * Flag key used for both registering and unregistering the listener.
         */
        private const val mMobileTestingFlag = "8ca0687f-9da5-433b-a1bc-588cde802476"
        /**
         * Process-wide guard that limits initSystemOutage to a single registration.
         */
        var flagRegistered: Boolean = false
        /**
         * Set when the activity holding the outage listener is destroyed, until another registers.
         */
        private var outageListenerReleased = false
        var flagLDLoyaltyChangeApartfromBottom:Boolean = false
        /**
         * Overwritten by each onCreate and onResume, so it holds the most recently created or
         * resumed activity.
         */
        var instance: EvretroActivity? = null
        /**
         * Nullable but defaulting to false; onResume overwrites both from shared preferences.
         */
        var isRestaurantSelectionCanadaEnabled : Boolean? = false
        var isRestaurantSelectionUSEnabled: Boolean? = false

        /**
         * Capitalises the first character of each word, lowercases the rest and keeps the
         * whitespace. For example "hELLO  wORLD" becomes "Hello  World"; null returns null and ""
         * returns "".
         */
        @Suppress("NAME_SHADOWING")
        @JvmStatic
        fun toTitleCase(str: String?): String? {
            var str = str

            if (str == null) {
                return null
            }

            var space = true

            val builder = StringBuilder(str)
            val len = builder.length

            for (i in 0 until len) {
                val c = builder[i]
                if (space) {
                    if (!Character.isWhitespace(c)) {
                        // Convert to title case and switch out of whitespace mode.
                        builder.setCharAt(i, Character.toTitleCase(c))
                        space = false
                    }
                } else if (Character.isWhitespace(c)) {
                    space = true
                } else {
                    builder.setCharAt(i, Character.toLowerCase(c))
                }
            }

            str = builder.toString()
            return str
        }


        /**
         * A string longer than maxLength is cut to its first maxLength characters and followed by
         * "...". For example ("Hamburger", 3) gives "Ham...", a result of maxLength plus 3
         * characters. Strings of length maxLength or less come back unchanged.
         */
        fun toEllipsize(content: String, maxLength: Int): String {
            val builder =StringBuilder(content)
            var str = content

            // Ellipsise the text, adding the ellipses "..." only if the content is too long
            if(content.length > maxLength) {
                var result = ""
                for (i in 0 until maxLength) {
                    if (i > content.length - 1) break
                    val c = builder[i]
                    result += c
                }
                result += "..."
                str = result
            }
            return str
        }
    }
}
