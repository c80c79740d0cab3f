/*
 * Hosts the main tabbed screen and routes every launch to a fragment in the home container or to
 * another activity. onCreate and onNewIntent read intent extras and act on the first matching key.
 * onClick switches tabs from the bottom bar, and onActivityResult routes results from activities
 * started with request codes. At launch, the GeofenceManager singleton's state decides its
 * showDialog flag and may open a wrong-location dialog or order status. A LaunchDarkly flag
 * listener and onResume share flagLDLoyaltyChangeApartfromBottom, so a refresh that throws in the
 * listener is retried on the next resume.
 */
package com.evretro.mobile.presentation.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.launchdarkly.sdk.android.FeatureFlagChangeListener
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.component.geofence.GeoFenceModel
import com.evretro.mobile.component.geofence.GeofenceManager
import com.evretro.mobile.component.security.PrivacyManager
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.feature.ApplicationLifecycleListener
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.core.analytics.handler.google.property.FirebaseSigninStatus
import com.evretro.mobile.core.analytics.handler.google.property.FirebaseUserProperty
import com.evretro.mobile.core.analytics.model.ButtonClickedEvent
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences
import com.evretro.mobile.presentation.fragment.FirstTimeUserLoginDialogFragment
import com.evretro.mobile.presentation.fragment.HomeFragment
import com.evretro.mobile.presentation.fragment.RewardOnBoardingInitHomeFragment
import com.evretro.mobile.presentation.fragment.ScanHomeFragment
import com.evretro.mobile.presentation.fragment.ScanRewardOfferFragment
import com.evretro.mobile.presentation.fragment.EvretroFragment
import com.evretro.mobile.presentation.fragment.account.AccountFragment
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.util.WrongLocationDialog
import dagger.hilt.android.AndroidEntryPoint
import java.io.Serializable
import java.util.Date
import javax.inject.Inject

@AndroidEntryPoint
class HomeActivity : Hilt_HomeActivity(), View.OnClickListener {
    /**
     * Companion fields are process-wide mutable state shared by every instance. openOrderFragment
     * is consumed and reset in onResume, and SHOW_BRANCH_DRAWER is switched off once the
     * onboarding curtain is added.
     */
    companion object {
        var openOrderFragment = false
        val ACTIVITY_TAG = "HomeActivity"

        // Key to check whether there is some intent to show curtaine
        var SHOW_CURTAIN = "show_curtain"
        var SHOW_BRANCH_DRAWER = true
    }

    /**
     * Hilt injects this during super.onCreate, so it is set before onResume calls
     * showBannerUIIfNeeded.
     */
    @Inject
    lateinit var privacyManager: PrivacyManager

    /**
     * Geofence handling runs only on a fresh start, when
     * savedInstanceState is null. The fragment choice below runs on every creation, including
     * recreation. Only the first matching extra is used, in this order: load_fragment, then
     * offer_argument, then the deep-link keys, and otherwise Home.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // The view must be initialised before changeFragment or addScanFragment below places
        // anything into home_container_layout.
        initialiseView()
        if (savedInstanceState == null) {
            // The NEGATIVE state delegates to handleGeofenceNavigation, which inspects the stored
            // geofence model. The POSITIVE state only records which notification path opened the
            // app. Any other state, or a null instance from getInstance, skips both branches.
            if (GeofenceManager.getInstance()?.getGeoFenceState() === GeofenceManager.GeoFenceState.NEGATIVE_GEO_FENCE) {
                val intent = getIntent()
                handleGeofenceNavigation(intent)
            } else if (GeofenceManager.getInstance()?.getGeoFenceState() === GeofenceManager.GeoFenceState.POSITIVE_GEO_FENCE) {
                // direct_check_in true tracks the force-touch open event and sets showDialog.
                // Otherwise showDialog is cleared and the plain open event is tracked.
                if (getIntent().getBooleanExtra("direct_check_in", false)) {
                    mAnalyticsCore.trackGeoLocationCheckinLocalNotificationForceTouchOpenEvent(getString(R.string.correct_location_header))
                    GeofenceManager.getInstance()?.showDialog = true
                } else {
                    GeofenceManager.getInstance()?.showDialog = false
                    mAnalyticsCore.trackGeoLocationCheckinLocalNotificationOpenEvent(getString(R.string.correct_location_header))
                }
            }
            // When a submitted order exists, showOrderStatus starts OrderStatusActivity and
            // finishes this activity.
            if (getIntent().getBooleanExtra(EvretroActivity.CALLING_FROM_GEOFENCE_ORDER_STATUS, false)) {
                showOrderStatus()
            }
        }
        // Registered on every creation; the listener re-applies the ScanHomeFragment
        // toolbar after back-stack changes.
        supportFragmentManager.addOnBackStackChangedListener(mListener)
        // load_fragment carries a Serializable HomeMenuNavigationItem. The full extras bundle is
        // passed along with it; a null item does nothing.
        if (intent.hasExtra("load_fragment")) {
            val homeMenuNavigationItem = intent
                .getSerializableExtra("load_fragment") as HomeMenuNavigationItem?
            if (homeMenuNavigationItem != null) {
                changeFragment(homeMenuNavigationItem, intent.extras)
            }
        } else if (intent.hasExtra("offer_argument")) {
            // An Offer passed as a Parcelable opens the scan fragment for that offer; a null value
            // is ignored.
            val offer = getIntent().getParcelableExtra<Offer>("offer_argument")
            if (offer != null) {
                addScanFragment(offer)
            }
        } else if (intent.hasExtra("reward")
            || intent.hasExtra("offer")
            || intent.hasExtra("drawer_tab_recent")
        ) {
            val intent = intent
            handleDeepLinkNavigation(intent)
        } else {
            changeFragment(HomeMenuNavigationItem.Home)
            // The preference defaults to true when absent. The onboarding curtain is therefore
            // scheduled only when the key is stored as false and the intent carries SHOW_CURTAIN.
            val tnc = PreferenceManager.getDefaultSharedPreferences(
                this
            ).getBoolean("TermsAndConditionLoyaltyDialogFragment", true)
            if (intent.hasExtra(SHOW_CURTAIN) && !tnc) {
                // Posted 150 ms later on the current looper instead of running inline.
                // openRewardOnBoaringScreen then re-checks that currentFragment is a HomeFragment
                // before adding anything.
                Handler(Looper.myLooper()!!).postDelayed({ openRewardOnBoaringScreen() }, 150)
            }
        }
        // Sends the home-screen analytics and engages the survey trigger. This runs on every
        // creation, including recreation after a configuration change.
        sendHomeScreenEvent()
        updateUserProperties()

        requestNotificationPermission()
    }

    /**
     * On API 33 and above, asks for POST_NOTIFICATIONS only when it is not yet granted. The
     * outcome is only logged: granted and denied write the same text apart from the boolean.
     * registerForActivityResult must be called before the activity is started, which holds because
     * this runs from onCreate.
     */
    private fun requestNotificationPermission() {
        // Check if the app has permission to show notifications (for Android 13+)
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            return
        }

        // If permission is not granted, request it
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Register the permission request using the new API
            val requestPermissionLauncher =
                registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
                    if (isGranted) {
                        EvretroLog.Log("Permissions - Notification Permission - ${isGranted.toString()}")
                    } else {
                        // Permission is denied
                        EvretroLog.Log("Permissions - Notification Permission - ${isGranted.toString()}")
                    }
                }
            // Logged before launch, so the log shows Not Granted followed by the true or false
            // outcome from the callback.
            EvretroLog.Log("Permissions - Notification Permission - Not Granted")
            // Launch the permission request
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * Copies the submitted orders into a new list and shows status for the first one only. An
     * empty list does nothing and the activity stays open.
     */
    private fun showOrderStatus() {
        val submittedOrders: List<Order> = ArrayList(
            CoreConfig.buildOrderCore().getSubmittedOrders()
        )
        if (submittedOrders.isNotEmpty()) {
            showOrderStatus(submittedOrders[0])
        }
    }

    /**
     * Starts OrderFulfillmentManagerService, then opens OrderStatusActivity with the order as a
     * Serializable extra. It then finishes this activity, removing it from the back stack. A null
     * order does nothing.
     */
    private fun showOrderStatus(order: Order?) {
        if (null != order) {
            startService(
                Intent(
                    this,
                    OrderFulfillmentManagerService::class.java
                )
            )
            val intent = Intent(this@HomeActivity, OrderStatusActivity::class.java)
            // SINGLE_TOP reuses an OrderStatusActivity already at the top of the task, delivering
            // this intent to its onNewIntent instead of creating a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, order as Serializable)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Reacts only to the flag whose key is compared below, and only for logged-in users: it resets
     * to the Home tab and refreshes the bottom bar. If either call throws,
     * flagLDLoyaltyChangeApartfromBottom is set so onResume retries the same two steps.
     */
    private val loyaltyMobileRemoteValueChangeListener =
        FeatureFlagChangeListener { changedFlagKey: String? ->
            if (CoreConfig.customerCoreInstance().isUserLoggedIn) {
                if ("1c07128d-8bab-4486-baed-88bb3138e138" == changedFlagKey) {
                    try {
                        changeFragment(HomeMenuNavigationItem.Home)
                        updateBottomUI()
                    } catch (e: Exception) {
                        flagLDLoyaltyChangeApartfromBottom = true
                        EvretroLog.Log("Exception message: ${e.localizedMessage}")
                    }
                }
            }
        }

    /**
     * Returns the same listener instance on every call, so registering and later unregistering
     * refer to one object.
     */
    override fun getLoyaltyMobileRemoteValueChangeListener(): FeatureFlagChangeListener {
        return loyaltyMobileRemoteValueChangeListener
    }

    /**
     * Adds the onboarding fragment over the home container with the curtain drop and up
     * animations. It does so only when loyaltyMobileFlag is on, the home fragment is current and
     * the new onboarding flow is off. It also clears SHOW_BRANCH_DRAWER for the whole process.
     */
    fun openRewardOnBoaringScreen() {
        if (RemoteConfigValues.loyaltyMobileFlag && currentFragment is HomeFragment && !RemoteConfigValues.shouldUseNewOnboardingFlow) {
            SHOW_BRANCH_DRAWER = false
            addFragment(
                R.id.home_container_layout,
                RewardOnBoardingInitHomeFragment.getInstance(),
                R.anim.curtain_drop_animation,
                R.anim.curtain_up_animation
            )
        }
    }

    /**
     * Handles intents delivered to an existing instance. Unlike onCreate, geofence handling runs
     * only when CallingFromGeoFenceOrderStatus is set, and load_fragment navigation passes no
     * extras bundle. Nothing happens when none of the checked keys are present.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getBooleanExtra(EvretroActivity.CALLING_FROM_GEOFENCE_ORDER_STATUS, false)) {
            if (GeofenceManager.getInstance()?.getGeoFenceState() === GeofenceManager.GeoFenceState.NEGATIVE_GEO_FENCE) {
                handleGeofenceNavigation(intent)
            } else if (GeofenceManager.getInstance()?.getGeoFenceState() === GeofenceManager.GeoFenceState.POSITIVE_GEO_FENCE) {
                if (intent.getBooleanExtra("direct_check_in", false)) {
                    mAnalyticsCore.trackGeoLocationCheckinLocalNotificationForceTouchOpenEvent(getString(R.string.correct_location_header))
                    GeofenceManager.getInstance()?.showDialog = true
                } else {
                    GeofenceManager.getInstance()?.showDialog = false
                    mAnalyticsCore.trackGeoLocationCheckinLocalNotificationOpenEvent(getString(R.string.correct_location_header))
                }
            }
            if (intent.getBooleanExtra(EvretroActivity.CALLING_FROM_GEOFENCE_ORDER_STATUS, false)) {
                showOrderStatus()
            }
        } else if (intent.hasExtra("load_fragment")) {
            val homeMenuNavigationItem = intent
                .getSerializableExtra("load_fragment") as HomeMenuNavigationItem?
            if (homeMenuNavigationItem != null) {
                changeFragment(homeMenuNavigationItem)
            }
        } else if (intent.hasExtra("reward") || intent.hasExtra("offer") || intent.hasExtra("drawer_tab_recent")) {
            handleDeepLinkNavigation(intent)
        }
    }

    /**
     * Checks reward, then offer, then drawer_tab_recent, so an intent holding several keys follows
     * only the first. Reward and offer open RewardOfferActivity for a result with request code
     * 1209 and reset the Home tab underneath it.
     */
    private fun handleDeepLinkNavigation(intent: Intent) {
        if (intent.hasExtra("reward")) {
            val deeplinkIntent = Intent(this, RewardOfferActivity::class.java)
            deeplinkIntent.putExtra(
                "IS_CROSS_ARROW_VISIBLE", true
            )
            startActivityForResult(deeplinkIntent, 1209)
            changeFragment(HomeMenuNavigationItem.Home)
        } else if (intent.hasExtra("offer")) {
            val deeplinkIntent = Intent(this, RewardOfferActivity::class.java)
            // The deep-link data string is read from the given intent. It is passed to
            // RewardOfferActivity unchanged and may be null.
            val dataUrl = intent.getStringExtra("\$deeplink_data")
            deeplinkIntent.putExtra(
                "IS_CROSS_ARROW_VISIBLE", true
            )
            // This key is for receiving the offer list or reward list , offer key is 2
            deeplinkIntent.putExtra("offer_or_rewards", 2)
            deeplinkIntent.putExtra("\$deeplink_data", dataUrl)
            startActivityForResult(deeplinkIntent, 1209)
            changeFragment(HomeMenuNavigationItem.Home)
        } else if (intent.hasExtra("drawer_tab_recent")) {
            // The bundle marks the recent tab. Outside the US region it goes to Account, and in
            // the US to Home.
            val bundle = Bundle()
            bundle.putString("drawer_tab_recent", "drawer_tab_recent")
            if (!LocaleUtil.isUSRegion()) {
                changeFragment(HomeMenuNavigationItem.Account, bundle)
            } else {
                changeFragment(HomeMenuNavigationItem.Home, bundle)
            }
        }
    }

    /**
     * Sends a ButtonClickedEvent named Home Tab Button. currentScreen is set only when the launch
     * intent names a calling entity, so a missing or empty name leaves the event's default value.
     * It then engages SurveyManager with the app-launch trigger.
     */
    private fun sendHomeScreenEvent() {
        val buttonClickedEvent = ButtonClickedEvent()
        buttonClickedEvent.button = "Home Tab Button"
        val mCallingEntityName = getIntent().getStringExtra(EvretroActivity.CALLING_ENTITY_EXTRA)
        if (!TextUtils.isEmpty(mCallingEntityName)) {
            buttonClickedEvent.currentScreen = mCallingEntityName ?: ""
        }
        mAnalyticsCore.trackEvent(buttonClickedEvent)
        SurveyManager.engage(this, SurveyManager.APP_LAUNCH)
    }

    /**
     * Acts only for order-status intents. The stored geofence JSON is parsed with Gson. If every
     * location is closed, the wrong-location dialog is shown and showDialog is cleared; otherwise
     * showDialog is set. A null or empty stored string clears showDialog.
     */
    private fun handleGeofenceNavigation(intent: Intent) {
        if (intent.getBooleanExtra(EvretroActivity.CALLING_FROM_GEOFENCE_ORDER_STATUS, false)) {
            val serviceResponse: String? = GeofenceManager.getInstance()?.getGeoFenceModel()
            if (!serviceResponse.isNullOrEmpty()) {
                val gson = Gson()
                val orderServiceResponse = gson
                    .fromJson(serviceResponse, GeoFenceModel::class.java)
                if (orderServiceResponse != null && orderServiceResponse.isAllLocationClosed) {
                    val wrongLocationDialog = WrongLocationDialog()
                    // DialogFragment.show with a transaction adds the dialog and commits that
                    // transaction itself.
                    wrongLocationDialog.show(
                        getSupportFragmentManager().beginTransaction(),
                        "WrongLocationDialog"
                    )
                    GeofenceManager.getInstance()?.showDialog = false
                } else {
                    GeofenceManager.getInstance()?.showDialog = true
                }
            } else {
                GeofenceManager.getInstance()?.showDialog = false
            }
        }
    }

    /**
     * Only the first matching request/result branch in the chain runs. The data block at the end
     * is checked independently, so one result can both change the tab and start another activity.
     * Example: request 1201 with RESULT_OK resets to Home and opens RewardOfferActivity; if the
     * data also holds offer_argument, NavOrderActivity starts as well.
     */
    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // 10001 with RESULT_OK opens Rewards when loyaltyMobileFlag is on, and Offers otherwise.
        // 10002 opens Scan whatever the result code.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            if (RemoteConfigValues.loyaltyMobileFlag) {
                changeFragment(HomeMenuNavigationItem.Rewards)
            } else {
                changeFragment(HomeMenuNavigationItem.Offers)
            }
        } else if (requestCode == 10002) {
            changeFragment(HomeMenuNavigationItem.Scan)
        } else if (requestCode == 100) {
            // For request 100, only result code 7440 opens NavOrderActivity; any other result ends
            // this chain with no action.
            if (resultCode == 7440) {
                startActivity(Intent(this, NavOrderActivity::class.java))
            }
        } else if (resultCode == 1902) {
            // Result 1902 is matched for any request code not caught above. onResume calls this
            // method with request 0, result 1902 and null data to open the order fragment.
            val orderIntent = Intent(this, NavOrderActivity::class.java)
            orderIntent.putExtra("fragment_name", "order_fragment")
            startActivity(orderIntent)
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1201) {
            // The Home tab is reset first, then RewardOfferActivity opens. The offer-list value 2
            // and offer_click_from_home are copied only when the result data carries them.
            changeFragment(HomeMenuNavigationItem.Home)
            val offersIntent = Intent(this, RewardOfferActivity::class.java)
            if (data != null && data.hasExtra("offer_or_rewards")) {
                if (data.getIntExtra("offer_or_rewards", 0) == 2) {
                    // This is for Offer list click or reward list click
                    offersIntent.putExtra("offer_or_rewards", 2)
                    if (data.hasExtra("offer_click_from_home")) {
                        offersIntent.putExtra(
                            "offer_click_from_home",
                            data.getBooleanExtra("offer_click_from_home", false)
                        )
                    }
                }
            }
            offersIntent.putExtra("IS_CROSS_ARROW_VISIBLE", true)
            startActivity(offersIntent)
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1202) {
            // 1202 with RESULT_OK only resets to Home.
            changeFragment(HomeMenuNavigationItem.Home)
        }
        // RESULT_OK with offer_argument starts ordering with that offer. Result code 1901 instead
        // shows the scan fragment for the returned offer, ignoring a null one.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK && data.hasExtra("offer_argument")) {
                val intent = Intent(this, NavOrderActivity::class.java)
                intent.putExtra("offer_argument", data.getParcelableExtra<Offer>("offer_argument"))
                intent.putExtra("fragment_name", "order_fragment")
                startActivity(intent)
            } else if (resultCode == 1901) {
                if (data.hasExtra("offer_argument")) {
                    val offer = data.getParcelableExtra<Offer>("offer_argument")
                    if (offer != null) {
                        addScanFragment(offer)
                    }
                }
            }
        }
    }

    /**
     * Runs on every return to the screen. It replays a pending order request, checks the first-run
     * login dialog, shows the privacy banner if needed and retries a flag refresh that failed in
     * the listener.
     */
    override fun onResume() {
        super.onResume()
        homeDialog = true
        if (openOrderFragment) {
            // With request 0 and null data, only the 1902 branch matches and the data block is
            // skipped. Resetting the flag afterwards makes the replay fire once.
            onActivityResult(0, 1902, null)
            openOrderFragment = false
        }
        appOpeningFirstTime()
        privacyManager.showBannerUIIfNeeded(this)
        if (CoreConfig.customerCoreInstance().isUserLoggedIn) {
            if (flagLDLoyaltyChangeApartfromBottom) {
                try {
                    changeFragment(HomeMenuNavigationItem.Home)
                    updateBottomUI()
                    // Cleared only after a successful retry, so a throw keeps the retry pending
                    // for the next resume.
                    flagLDLoyaltyChangeApartfromBottom = false
                } catch (e: Exception) {
                    EvretroLog.Log("Exception message: ${e.localizedMessage}")
                }

            }
        }
    }

    /**
     * If the onboarding fragment is in the container, manualBackPressed runs first, then the
     * tapped bottom-bar item is handled. Home, Scan and Rewards act only when selectedIndex
     * differs (0, 3 and 1). Account checks the current fragment type instead.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (supportFragmentManager
                .findFragmentById(
                    R.id.home_container_layout
                ) is RewardOnBoardingInitHomeFragment
        ) {
            manualBackPressed()
        }
        when (id) {
            R.id.bmvHome -> if (selectedIndex != 0) {
                changeFragment(HomeMenuNavigationItem.Home)
                setSelectedIndex(0)
            }

            R.id.bmvAccount -> if (currentFragment !is AccountFragment) {
                setSelectedIndex(4)
                changeFragment(HomeMenuNavigationItem.Account)
            }

            // Logged-in users with the loyalty flag get Scan; everyone else gets Find from the
            // same button.
            R.id.bmvScan -> if (selectedIndex != 3) {
                if (CoreConfig.customerCoreInstance().isUserLoggedIn && RemoteConfigValues.loyaltyMobileFlag) {
                    changeFragment(HomeMenuNavigationItem.Scan)
                    mAnalyticsCore.trackGenericClickEventWithPageTypeClick("UINavigation", "Scan", "Navigation" ,"")
                } else {
                    changeFragment(HomeMenuNavigationItem.Find)
                }
            }

            R.id.bmvRewards -> if (selectedIndex != 1) {
                if (CoreConfig.customerCoreInstance().isUserLoggedIn && RemoteConfigValues.loyaltyMobileFlag) {
                    changeFragment(HomeMenuNavigationItem.Rewards)
                    mAnalyticsCore.trackGenericClickEventWithPageTypeClick("UINavigation", "Rewards", "Rewards", "Rewards")
                } else {
                    mAnalyticsCore.trackGenericClickEventWithPageTypeClick("UINavigation", "Offers", "Offers", "Offers")
                    // Outside the US, ScanRewardOfferFragment.mIsSuccessfullQRCode being true
                    // sends this button to Scan instead of Offers.
                    if (!LocaleUtil.isUSRegion() && ScanRewardOfferFragment.mIsSuccessfullQRCode) {
                        changeFragment(HomeMenuNavigationItem.Scan)
                    } else {
                        changeFragment(HomeMenuNavigationItem.Offers)
                    }
                }
            }

            // NavOrderActivity starts in a new task that clears this one when the launch intent
            // has from_invalid_token or the user is not logged in. Logged-in users keep the
            // current task.
            R.id.llOrder, R.id.llOrderHome -> {
                val mIntent = intent
                val isFromInvalidToken = mIntent.getBooleanExtra("from_invalid_token", false)
                val intent = Intent(this, NavOrderActivity::class.java)
                if (!isFromInvalidToken) {
                    if (!mCustomerCore!!.isUserLoggedIn) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    }
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                startActivity(intent)
            }

        }
    }

    /**
     * A custom getter, so each read builds a new listener. After any back-stack change, it calls
     * setToolbar when a ScanHomeFragment is the fragment in the container.
     */
    private val mListener: FragmentManager.OnBackStackChangedListener
        get() = FragmentManager.OnBackStackChangedListener {
            val fragment: Fragment? =
                supportFragmentManager.findFragmentById(R.id.home_container_layout)
            if (fragment is ScanHomeFragment) {
                fragment.setToolbar()
            }
        }

    /**
     * Returns the dialog built by AlertUtil.checkFirebaseConfig from the home-alert preference
     * keys for logged-in users, and null for guests, so callers must handle null.
     */
    fun showHomeAlert(): AlertDialog? {
        return if (CoreConfig.customerCoreInstance().isUserLoggedIn) {
            AlertUtil.checkFirebaseConfig(
                this,
                EvretroSharedPreferences.HomeAlertEnabled,
                EvretroSharedPreferences.HomeAlertData,
                null,
                ACTIVITY_TAG
            )
        } else {
            null
        }
    }

    /**
     * Reads firstrun from the preferences file named after ApplicationLifecycleListener,
     * defaulting to true; this method never writes it. For guests it shows the non-cancelable
     * first-time login dialog. The tag check keeps repeated onResume calls from adding a second
     * copy.
     */
    private fun appOpeningFirstTime() {
        val prefs =
            getSharedPreferences(ApplicationLifecycleListener::class.java.name, MODE_PRIVATE)
        if (prefs.getBoolean("firstrun", true)) {
            if (!CoreConfig.customerCoreInstance().isUserLoggedIn) {
                val firstTimeUserLoginDialogFragment = FirstTimeUserLoginDialogFragment.getInstance()
                if (supportFragmentManager.findFragmentByTag("TermsAndConditionLoyaltyDialogFragment") == null) {
                    firstTimeUserLoginDialogFragment!!.setCancelable(false)
                    firstTimeUserLoginDialogFragment.show(
                        supportFragmentManager,
                        "TermsAndConditionLoyaltyDialogFragment"
                    )
                }
            }
        }
    }

    /**
     * If the application context is null, the Firebase instance is null and both helpers skip
     * setting properties through the safe call.
     */
    private fun updateUserProperties() {
        val firebaseAnalytics =
            application?.applicationContext?.let { FirebaseAnalytics.getInstance(it) }
        verifySigninStatus(firebaseAnalytics)
        verifyFirstAcquisitionDate(firebaseAnalytics)
    }

    /**
     * Formats the package's first install time as month-day-year and stores it as the
     * first-acquisition user property.
     */
    private fun verifyFirstAcquisitionDate(firebaseAnalytics: FirebaseAnalytics?) {
        val packageManager = packageManager
        val firstInstallTime =
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA).firstInstallTime
        val strDate = PresentationUtil.formatDate(Date(firstInstallTime), "MM-dd-yyyy")
        firebaseAnalytics?.setUserProperty(
            FirebaseUserProperty.FIRST_ACQUISITION_DATE.propertyName,
            strDate
        )
    }

    /**
     * Sets sign-in status to GUEST or SIGNED_IN from the login state. It runs only from onCreate,
     * so the value reflects the state at creation.
     */
    private fun verifySigninStatus(firebaseAnalytics: FirebaseAnalytics?) {
        if (!CoreConfig.customerCoreInstance().isUserLoggedIn) {
            firebaseAnalytics?.setUserProperty(
                FirebaseUserProperty.SIGN_IN_STATUS.propertyName,
                FirebaseSigninStatus.GUEST.property
            )
        } else {
            firebaseAnalytics?.setUserProperty(
                FirebaseUserProperty.SIGN_IN_STATUS.propertyName,
                FirebaseSigninStatus.SIGNED_IN.property
            )
        }
    }

    /**
     * Request code 2 calls openGooglePayAvailableDialog on the current HomeFragment whatever the
     * grant results are. Other codes only reach super.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 2) {
            if (currentFragment is HomeFragment) (currentFragment as HomeFragment?)?.openGooglePayAvailableDialog()
        }
    }
}
