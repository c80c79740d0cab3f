/*
 * Base of the screens that share the home layout (activity_home): the toolbar, the container
 * home_container_layout and the bottom navigation (bmvHome, bmvRewards, llOrder/llOrderHome,
 * bmvScan, bmvAccount). It maps each HomeMenuNavigationItem to the fragment shown for it, keeps
 * the selected bottom tab, styles the toolbar for the fragments it hosts, publishes location
 * permission answers through getLocationPermissionStatus, and registers the subclass's loyalty
 * flag listener with LaunchDarkly while the screen exists.
 */
package com.evretro.mobile.presentation.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.presentation.fragment.EvretroFragment
import com.evretro.mobile.presentation.fragment.HomeFragment
import com.evretro.mobile.presentation.fragment.LocationFragment
import com.evretro.mobile.presentation.fragment.MenuFragment
import com.evretro.mobile.presentation.fragment.OffersFragment
import com.evretro.mobile.presentation.fragment.RewardsFragment
import com.evretro.mobile.presentation.fragment.ScanHomeFragment
import com.evretro.mobile.presentation.fragment.ScanRewardOfferFragment
import com.evretro.mobile.presentation.fragment.account.AccountFragment
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.proximity.util.LocationUtil
import com.launchdarkly.sdk.android.FeatureFlagChangeListener
import com.launchdarkly.sdk.android.LDClient
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

open class NavHomeActivity : EvretroActivity() {

    companion object {
        /** LaunchDarkly key of the loyalty flag whose changes the subclass listener handles. */
        const val LOYALTY_MOBILE_FLAG_KEY = "1c07128d-8bab-4486-baed-88bb3138e138"
        /** Bundle key read when the Find tab is built: show only mobile-ordering locations. */
        const val MOBILE_ORDERING_ONLY = "mobile_ordering_only"

        const val TAB_HOME = 0
        const val TAB_REWARDS = 1
        const val TAB_ORDER = 2
        const val TAB_SCAN = 3
        const val TAB_ACCOUNT = 4
    }

    val mAnalyticsCore: AnalyticsCore by lazy { CoreConfig.analyticsCoreInstance() }

    /**
     * Location permission answers: "location_permission_granted", "location_permission_denied"
     * or "location_permission_deny_and_don't_ask_again".
     */
    val getLocationPermissionStatus: MutableLiveData<String> = MutableLiveData()

    /** Set when a loyalty flag change could not be applied at once; the subclass retries it. */
    var flagLDLoyaltyChangeApartfromBottom = false

    private var mSelectedIndex = TAB_HOME
    val selectedIndex: Int
        get() = mSelectedIndex

    private var bottomNavViews: List<View> = emptyList()
    private var registeredFlagListener: FeatureFlagChangeListener? = null
    private var savedToolbarLayoutBackground: Drawable? = null
    private var savedToolbarBackground: Drawable? = null
    private var toolbarBackgroundsSaved = false

    /** The subclass's listener for the loyalty flag; none by default. */
    open fun getLoyaltyMobileRemoteValueChangeListener(): FeatureFlagChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val listener = getLoyaltyMobileRemoteValueChangeListener()
        if (listener != null) {
            try {
                LDClient.get().registerFeatureFlagListener(LOYALTY_MOBILE_FLAG_KEY, listener)
                registeredFlagListener = listener
            } catch (e: Exception) {
                EvretroLog.Log("NavHomeActivity: flag listener not registered: ${e.localizedMessage}")
            }
        }
    }

    override fun onDestroy() {
        registeredFlagListener?.let {
            try {
                LDClient.get().unregisterFeatureFlagListener(LOYALTY_MOBILE_FLAG_KEY, it)
            } catch (e: Exception) {
                EvretroLog.Log("NavHomeActivity: flag listener not unregistered: ${e.localizedMessage}")
            }
        }
        registeredFlagListener = null
        super.onDestroy()
    }

    /**
     * Looks up the bottom navigation after setContentView, hands its clicks to the subclass when
     * it is a View.OnClickListener, and shows the tab state.
     */
    open fun initialiseView() {
        bottomNavViews = listOf(R.id.bmvHome, R.id.bmvRewards, R.id.llOrder, R.id.bmvScan, R.id.bmvAccount, R.id.llOrderHome)
            .mapNotNull { findViewById<View>(it) }
        val clickListener = this as? View.OnClickListener
        bottomNavViews.forEach { it.setOnClickListener(clickListener) }
        updateBottomUI()
    }

    /** Marks the bottom item of the selected tab; the order button stands for tab 2. */
    open fun updateBottomUI() {
        findViewById<View>(R.id.bmvHome)?.isSelected = mSelectedIndex == TAB_HOME
        findViewById<View>(R.id.bmvRewards)?.isSelected = mSelectedIndex == TAB_REWARDS
        findViewById<View>(R.id.llOrder)?.isSelected = mSelectedIndex == TAB_ORDER
        findViewById<View>(R.id.llOrderHome)?.isSelected = mSelectedIndex == TAB_ORDER
        findViewById<View>(R.id.bmvScan)?.isSelected = mSelectedIndex == TAB_SCAN
        findViewById<View>(R.id.bmvAccount)?.isSelected = mSelectedIndex == TAB_ACCOUNT
    }

    fun setSelectedIndex(index: Int) {
        mSelectedIndex = index
        updateBottomUI()
    }

    fun setTabSelection(index: Int) {
        setSelectedIndex(index)
    }

    fun setOrderButtonSelection() {
        setSelectedIndex(TAB_ORDER)
    }

    /** Marks or unmarks the order button alone, leaving the other tabs as they are. */
    fun setOrderSelectedNonSelected(selected: Boolean) {
        findViewById<View>(R.id.llOrder)?.isSelected = selected
        findViewById<View>(R.id.llOrderHome)?.isSelected = selected
    }

    fun visibilityBottomNav(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        bottomNavViews.forEach { it.visibility = visibility }
    }

    /** The fragment now in home_container_layout. */
    @JvmName("getContainerFragment")
    fun getCurrentFragment(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.home_container_layout)

    @JvmOverloads
    open fun changeFragment(item: HomeMenuNavigationItem, bundle: Bundle? = null) {
        val fragment: EvretroFragment
        val tab: Int
        when (item) {
            HomeMenuNavigationItem.Home -> {
                fragment = HomeFragment.newInstance(); tab = TAB_HOME
            }
            HomeMenuNavigationItem.Rewards -> {
                fragment = RewardsFragment.newInstance(); tab = TAB_REWARDS
            }
            HomeMenuNavigationItem.Offers -> {
                fragment = OffersFragment.newInstance(); tab = TAB_REWARDS
            }
            HomeMenuNavigationItem.Scan -> {
                fragment = ScanHomeFragment.newInstance(); tab = TAB_SCAN
            }
            HomeMenuNavigationItem.Find -> {
                fragment = LocationFragment.newInstance(bundle?.getBoolean(MOBILE_ORDERING_ONLY, false) ?: false)
                tab = TAB_SCAN
            }
            HomeMenuNavigationItem.Order -> {
                fragment = orderScreen(null, bundle, false, false); tab = TAB_ORDER
            }
            HomeMenuNavigationItem.MENU -> {
                fragment = MenuFragment.newInstance(); tab = TAB_ORDER
            }
            HomeMenuNavigationItem.Account -> {
                fragment = if (bundle != null) AccountFragment.newInstance(bundle) else AccountFragment.newInstance()
                tab = TAB_ACCOUNT
            }
            HomeMenuNavigationItem.Orders -> {
                val args = bundle ?: Bundle()
                args.putString("drawer_tab_recent", "drawer_tab_recent")
                fragment = AccountFragment.newInstance(args); tab = TAB_ACCOUNT
            }
        }
        if (bundle != null && fragment.arguments?.isEmpty != false) {
            fragment.arguments = bundle
        }
        replaceFragment(R.id.home_container_layout, fragment)
        setSelectedIndex(tab)
    }

    /** A signed-in customer's tap on a home tile (rewards, orders): shows that tab. */
    fun handleAuthenticatedClicks(item: HomeMenuNavigationItem) {
        changeFragment(item)
    }

    /** Shows the scan screen for the given offer over the current tab. */
    fun addScanFragment(offer: Offer) {
        val fragment = ScanRewardOfferFragment()
        val args = Bundle()
        args.putParcelable("offer_argument", offer)
        fragment.arguments = args
        addFragment(R.id.home_container_layout, fragment)
    }

    /** Adds the order screen, carrying the offer when one is given. */
    @JvmOverloads
    fun addOrderFragment(offer: Offer? = null) {
        addFragment(R.id.home_container_layout, orderScreen(offer, null, false, false))
        setOrderButtonSelection()
    }

    /**
     * Prepares the Find tab. HomeActivity hosts it, so there the caller switches the fragment;
     * any other host opens HomeActivity on Find with these arguments.
     */
    fun navigateOnFind(mobileOrderingOnly: Boolean, args: Bundle) {
        args.putBoolean(MOBILE_ORDERING_ONLY, mobileOrderingOnly)
        if (this is HomeActivity) {
            return
        }
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("load_fragment", HomeMenuNavigationItem.Find)
        intent.putExtras(args)
        startActivity(intent)
    }

    /** Pops the fragment shown over the current tab. */
    fun manualBackPressed() {
        supportFragmentManager.popBackStack()
    }

    /** Title, text colour and background colour, leaving the home button as it is. */
    open fun configureToolbar(title: String, textColor: Int, backgroundColor: Int) {
        val root = findViewById<ConstraintLayout>(R.id.evretro_toolbar_title_layout) ?: return
        root.visibility = View.VISIBLE
        val toolbar = root.findViewById<androidx.appcompat.widget.Toolbar>(com.evretro.nutritiontool.R.id.evretro_toolbar_title_toolbar)
        val titleView = root.findViewById<TextView>(com.evretro.nutritiontool.R.id.evretro_toolbar_title_title)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayShowTitleEnabled(false)
            supportActionBar?.setDisplayShowHomeEnabled(false)
            toolbar.setBackgroundColor(backgroundColor)
        }
        titleView?.text = title
        titleView?.setTextColor(textColor)
    }

    override fun configureToolbar(title: String?, drawableResId: Int?) {
        findViewById<View>(R.id.evretro_toolbar_title_layout)?.visibility = View.VISIBLE
        super.configureToolbar(title, drawableResId)
    }

    override fun configureToolbar(title: String, textColor: Int, drawableResId: Int, color: Int) {
        findViewById<View>(R.id.evretro_toolbar_title_layout)?.visibility = View.VISIBLE
        super.configureToolbar(title, textColor, drawableResId, color)
    }

    /** The home tab draws its own header: the toolbar row goes away until a screen sets it up again. */
    fun hideToolbar() {
        findViewById<View>(R.id.evretro_toolbar_title_layout)?.visibility = View.GONE
    }

    /** As configureToolbar(title, textColor, backgroundColor), the title typed in sentence case. */
    fun configureToolbarCap(title: String, textColor: Int, backgroundColor: Int) {
        configureToolbar(title, textColor, backgroundColor)
        toolbarTitleView()?.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
    }

    /** Drops the toolbar's start insets, so a title next to the back button sits close to it. */
    fun configureToolbarWithLessPadding() {
        val toolbar = findViewById<ConstraintLayout>(R.id.evretro_toolbar_title_layout)
            ?.findViewById<androidx.appcompat.widget.Toolbar>(com.evretro.nutritiontool.R.id.evretro_toolbar_title_toolbar)
        toolbar?.setContentInsetsRelative(0, toolbar.contentInsetEnd)
        toolbar?.contentInsetStartWithNavigation = 0
    }

    fun showHomeBottomNavigationBar() {
        visibilityBottomNav(true)
    }

    /** As configureToolbar, with the title in sentence case and the given text colour. */
    fun configureToolbarCapsSentence(title: String, textColor: Int, drawableResId: Int, backgroundColor: Int) {
        val lower = title.lowercase(Locale.getDefault())
        val sentence = if (lower.isEmpty()) lower else lower.substring(0, 1).uppercase(Locale.getDefault()) + lower.substring(1)
        configureToolbar(sentence, textColor, drawableResId, backgroundColor)
        toolbarTitleView()?.setTextColor(textColor)
    }

    /**
     * Shows the location (or delivery address) as the toolbar title; tapping it runs the given
     * click listener, and the title is underlined when asked.
     */
    fun configureToolbarForLocation(
        title: String?, textColor: Int, drawableResId: Int, backgroundColor: Int,
        clickListener: View.OnClickListener?, showUnderline: Boolean
    ) {
        configureToolbar(title ?: "", textColor, drawableResId, backgroundColor)
        toolbarTitleView()?.let {
            it.setTextColor(textColor)
            it.setOnClickListener(clickListener)
            it.paintFlags = if (showUnderline) it.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            else it.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        }
    }

    /** Undoes configureToolbarForLocation: the title is plain text again. */
    fun revertTitleLocationUI() {
        toolbarTitleView()?.let {
            it.setOnClickListener(null)
            it.isClickable = false
            it.paintFlags = it.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        }
    }

    /** Lays the toolbar over a dimmed screen (transparent bar) while a bottom sheet is open. */
    fun setTransparentToolbar(transparent: Boolean) {
        val root = findViewById<ConstraintLayout>(R.id.evretro_toolbar_title_layout)
        val toolbar = root?.findViewById<androidx.appcompat.widget.Toolbar>(com.evretro.nutritiontool.R.id.evretro_toolbar_title_toolbar)
        if (transparent) {
            if (!toolbarBackgroundsSaved) {
                savedToolbarLayoutBackground = root?.background
                savedToolbarBackground = toolbar?.background
                toolbarBackgroundsSaved = true
            }
            root?.background = ColorDrawable(Color.TRANSPARENT)
            toolbar?.background = ColorDrawable(Color.TRANSPARENT)
        } else if (toolbarBackgroundsSaved) {
            root?.background = savedToolbarLayoutBackground
            toolbar?.background = savedToolbarBackground
            savedToolbarLayoutBackground = null
            savedToolbarBackground = null
            toolbarBackgroundsSaved = false
        }
        findViewById<View>(R.id.semi_transparent_bg)?.visibility = if (transparent) View.VISIBLE else View.GONE
    }

    private fun toolbarTitleView(): TextView? =
        findViewById<ConstraintLayout>(R.id.evretro_toolbar_title_layout)
            ?.findViewById(com.evretro.nutritiontool.R.id.evretro_toolbar_title_title)

    /** Publishes the answer to a location permission request to the observing fragments. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isEmpty() || permissions.isEmpty()) {
            return
        }
        if (permissions[0] != Manifest.permission.ACCESS_FINE_LOCATION &&
            permissions[0] != Manifest.permission.ACCESS_COARSE_LOCATION) {
            return
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocationPermissionStatus.postValue("location_permission_granted")
            LocationUtil.setLocationPermissionStatus(3)
        } else if (!shouldShowRequestPermissionRationale(permissions[0])) {
            getLocationPermissionStatus.postValue("location_permission_deny_and_don't_ask_again")
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    LocationUtil.setLocationPermissionStatus(5)
                    timer.cancel()
                }
            }, 2000)
        } else {
            getLocationPermissionStatus.postValue("location_permission_denied")
        }
    }
}
