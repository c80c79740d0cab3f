/*
 * Runs the sign-in screen. It hosts the login fragment and takes its email, fingerprint, Google
 * and Facebook requests through the LoginListener callbacks, then passes each one to the customer
 * core with a LoginCompletionListener. On success the listener records analytics, starts the token
 * observers and stores the loyalty flag. completeLogin then refreshes favorites and calls
 * syncWithServices, which uses the latest order to choose between order status, the location
 * screen or simply closing. fingerPrintState is set before each login call, and the listener reads
 * it to decide whether completeLogin must wait for fingerprint enrollment.
 */
package com.evretro.mobile.presentation.activity

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.preference.PreferenceManager
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.common.AccountPicker
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.evretro.mobile.R
import com.evretro.mobile.component.DeviceInfoManager
import com.evretro.mobile.component.appremoteconfig.RemoteConfig
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.component.security.JWTManager
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.util.BuildConfigWrapper
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.LoginEvent
import com.evretro.mobile.core.crash.CrashReportCore
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.deeplink.DeepLinkCore
import com.evretro.mobile.core.deeplink.DeepLinkManager
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.model.customer.UserProfile
import com.evretro.mobile.persistence.repository.CampaignInMemoryRepository
import com.evretro.mobile.persistence.repository.util.AppSharedPreferences
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences
import com.evretro.mobile.presentation.communication.provider.salesforce.SalesForceMessagingProvider
import com.evretro.mobile.presentation.fragment.LoginFragment
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.RecentOrder
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.LoginListener
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.IOException

/**
 * Open so subclasses can replace the layout setup and the post-login navigation in
 * configureLoginView, goToChangeLocationActivity, goToCreateSocialActivity and closeActivity.
 */
open class LoginActivity : EvretroActivity(), LoginListener {

    /**
     * Sent as the page name with every error analytics event, and never changed in this class.
     */
    private var pageType: String = "login"
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Set just before each login call and read later by LoginCompletionListener and the
     * fingerprint callbacks, so it must describe the login that is currently in flight.
     */
    private var fingerPrintState = FingerprintState.NONE
    /**
     * Kept after an email login so that onFingerprintSuccess can store these credentials during
     * enrollment.
     */
    private var email: String? = null
    private var password: String? = null
    private var analyticsCore: AnalyticsCore? = null
    private var crashReportCore: CrashReportCore? = null
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Filled by the Facebook or Google profile fetchers and read by goToCreateSocialActivity; a
     * fetch that fails leaves its names unchanged.
     */
    private lateinit var socialProfile: UserProfile
    private var orderCore: OrderCore? = null
    private lateinit var bagCore: ShoppingBagCore
    /**
     * Account name taken from the picker result; while it is null, getUserName opens the picker
     * again instead of fetching a token.
     */
    private var googleEmail: String? = null

    /**
     * NONE is a plain login, ENROLL stores the credentials after the fingerprint prompt succeeds,
     * and AUTHENTICATE logs in from stored credentials and turns the fingerprint preference off if
     * they are rejected.
     */
    private enum class FingerprintState {
        NONE,
        ENROLL,
        AUTHENTICATE
    }

    private lateinit var deepLinkCore: DeepLinkCore

    companion object {

        /**
         * onActivityResult matches this request together with result code 9342 before closing the
         * screen.
         */
        const val USER_PROFILE_ACTIVITY_REQUEST = 1100
        const val FROM_START_ORDER_EXTRA = "from_start_order_extra"
        const val DEEP_LINK_EMAIL_EXTRA = "login_email_extra"
        /**
         * When true, exiting or finishing sends the user to the home screen instead of returning a
         * result to the caller.
         */
        const val FROM_INVALID_TOKEN = "from_invalid_token"
        const val ACTIVITY_REQUEST_LOGIN = 4762
        /**
         * Preference key that completeLogin sets to false after every successful login.
         */
        const val FIRST_TIME_LOGIN = "FirstTimeUserLogin"

        private const val REQUEST_CODE_PICK_ACCOUNT = 1000
        /**
         * Assigned by each GetUsernameTask init as "oauth2:" plus the scopes string resource, and
         * read by fetchToken when it requests the token.
         */
        private var API_SCOPE: String? = null
        private const val GOOGLE_AUTH_RECOVERY = 1001
    }

    /**
     * Builds every core before configureLoginView attaches the fragment; deepLinkCore is assigned
     * last and used only in completeLogin.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        mCustomerCore = CoreConfig.customerCoreInstance()
        orderCore = CoreConfig.buildOrderCore()
        bagCore = CoreConfig.shoppingBagCoreInstance()
        analyticsCore = CoreConfig.buildAnalyticsCore()
        crashReportCore = CoreConfig.buildCrashReportCore()
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        compositeDisposable = CompositeDisposable()
        socialProfile = UserProfile()
        configureLoginView(savedInstanceState)
        deepLinkCore = DeepLinkManager
    }

    override fun onDestroy() {
        compositeDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * The close cross set as the home indicator in configToolBar goes through the same exit path
     * as the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onExitingFunnel()
            setResult(Activity.RESULT_OK)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * super is not called, so onExitingFunnel alone decides whether the screen closes; it may keep
     * the screen open behind an alert.
     */
    override fun onBackPressed() {
        onExitingFunnel()
    }

    /**
     * Checks three cases in order. If the screen came from starting an order and the bag is not
     * empty, it shows the cancel alert and stays. If the screen came from an invalid token, it
     * logs out and goes home. Otherwise it finishes with RESULT_FIRST_USER.
     */
    private fun onExitingFunnel() {
        if (intent.getBooleanExtra(FROM_START_ORDER_EXTRA, false)) {
            if (!bagCore.isEmpty) {
                showCancelAlert(false)
                return
            }
        }

        if (intent.getBooleanExtra(FROM_INVALID_TOKEN, false)) {
            // The logout is called with false, unlike logoutUser, which passes true.
            mCustomerCore?.logout(
                false,
                object : CoreBaseDisposableResponselessListener {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onCompletionSuccess() {
                        startActivity(Intent(this@LoginActivity, HomeActivity::class.java).apply {
                            this.putExtra("load_fragment", HomeMenuNavigationItem.Home)
                        })
                        finish()
                    }

                    // On failure the event is only tracked, and the screen stays open with no
                    // navigation.
                    override fun onCompletionFailure(failureMessage: String) {
                        analyticsCore?.trackErrorModelEvent(
                            "error",
                            failureMessage,
                            false,
                            failureMessage,
                            failureMessage,
                            pageType
                        )
                    }
                }
            )
        } else {
            // RESULT_FIRST_USER lets the caller tell an abandoned login apart from the RESULT_OK
            // that closeActivity sets after a successful one.
            setResult(Activity.RESULT_FIRST_USER)
            finish()
        }
    }

    /**
     * The progress dialog, the fingerprint state and the credentials are all set before the
     * network call, because the listener reads them. When the device is offline, no call is made
     * and a toast is shown instead.
     */
    override fun onEmailLogin(email: String, password: String, enrollFingerprint: Boolean) {
        showProgressDialog(R.string.checking_identity, null)
        // With enrollment, LoginCompletionListener holds back completeLogin until the fingerprint
        // prompt succeeds or is canceled.
        fingerPrintState = if (enrollFingerprint) FingerprintState.ENROLL else FingerprintState.NONE
        this.email = email
        this.password = password
        if (DeviceInfoManager().isDeviceOnline) {
            mCustomerCore?.login(email, password, LoginCompletionListener())
        } else {
            dismissProgressDialog()
            Toast.makeText(this, R.string.not_online, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Google login begins with the account picker; token fetching continues in onActivityResult
     * after an account is chosen.
     */
    override fun onGoogleLogin() {
        pickUserAccount()
    }

    override fun onForgotPassword() {
        startActivity(Intent(this, ForgotPasswordActivity::class.java))
    }

    /**
     * The result comes back to onActivityResult, where code 9342 closes this screen.
     */
    override fun onCreateAccount() {
        startActivityForResult(Intent(this, UserProfileActivity::class.java), USER_PROFILE_ACTIVITY_REQUEST)
    }

    /**
     * Puts the login form back in the container, in place of a sign-up screen shown there.
     */
    override fun onGoToLogin() {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.login_container_layout, LoginFragment.newInstance(null), LoginFragment.FRAGMENT_TAG)
            .commit()
    }

    /**
     * The fragment is added with FRAGMENT_TAG so that onCredentialFailure can find it later; the
     * deep-link email extra may be null.
     */
    protected open fun configureLoginView(savedInstanceState: Bundle?) {
        val layoutId = R.layout.activity_login
        setContentView(layoutId)
        val loginFragment = LoginFragment.newInstance(intent.getStringExtra(DEEP_LINK_EMAIL_EXTRA))
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.login_container_layout, loginFragment, LoginFragment.FRAGMENT_TAG)
            .commit()
        configToolBar()
        setStatusBarColor()
    }

    private fun configToolBar() {
        // The toolbar comes from another module's resources; if it is not found in the layout, no
        // action bar is set up.
        findViewById<Toolbar>(com.evretro.nutritiontool.R.id.evretro_toolbar_title_toolbar)
            ?.let { toolbar ->
                setSupportActionBar(toolbar)
                toolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
                supportActionBar?.let { actionBar ->
                    actionBar.setDisplayShowTitleEnabled(false)
                    actionBar.setDisplayHomeAsUpEnabled(true)
                    // This cross is the home button that onOptionsItemSelected handles as an exit.
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_cross_with_bubble)
                    actionBar.setHomeActionContentDescription(R.string.ada_close_button)
                    updateToolbarTitle("")
                }
            }
    }

    private fun setStatusBarColor() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.acc_status_bar)
    }

    private fun checkLocation() {
        // If the user's country differs from the current location, the saved location is cleared
        // by saving null.
        if (!LocaleUtil.isLocationAndUserCountrySame()) {
            mCustomerCore?.saveCurrentLocation(null)
        }
    }

    private fun getUserSocialProfile(loginType: Int, accessToken: String) {
        // Login types other than 1 or 2 fall through with no action, and the caller has already
        // dismissed the progress dialog.
        when (loginType) {
            // 1 = Facebook, 2 = Google
            1 -> getUserFacebookProfile(accessToken)
            2 -> getUserGoogleProfile(accessToken)
        }
    }

    /**
     * ENROLL is reached after an email login has already succeeded with completeLogin held back.
     * The credentials are stored under the prompt's cipher, the preference is set to match the
     * outcome, and login completes either way. In any other state, the cipher is used to log in
     * with stored credentials.
     */
    override fun onFingerprintSuccess(cryptoObject: BiometricPrompt.CryptoObject?) {
        if (fingerPrintState == FingerprintState.ENROLL) {
            // One editor is fetched up front and shared by both callbacks; each callback applies
            // its own value.
            val editor = sharedPreferences.edit()
            mCustomerCore?.storeCredentials(
                email,
                password,
                cryptoObject?.cipher,
                object : CoreBaseDisposableResponselessListener {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onCompletionSuccess() {
                        editor.putBoolean(getString(R.string.use_fingerprint_to_authenticate_key), true).apply()
                        completeLogin()
                    }

                    override fun onCompletionFailure(failureMessage: String) {
                        editor.putBoolean(getString(R.string.use_fingerprint_to_authenticate_key), false).apply()
                        EvretroAlertBuilder(this@LoginActivity)
                            .setTitle(R.string.whoops)
                            .setMessage(failureMessage)
                            .setCancelable(false)
                            .setPositiveButton(
                                R.string.ok,
                                { dialog, id ->
                                    dialog.dismiss()
                                    // Login completes only after the user dismisses the error,
                                    // even though credential storage failed.
                                    completeLogin()
                                }
                            )
                            .show()
                    }
                }
            )
        } else {
            showProgressDialog(R.string.checking_identity, null)
            if (DeviceInfoManager().isDeviceOnline) {
                // Set before the call so that onCredentialFailure knows to turn off fingerprint
                // login when the stored credentials are rejected.
                fingerPrintState = FingerprintState.AUTHENTICATE
                mCustomerCore?.loginWithStoredCredentials(cryptoObject?.cipher, LoginCompletionListener())
            } else {
                dismissProgressDialog()
                Toast.makeText(this, R.string.not_online, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onFingerprintCancel() {
        // Canceling during enrollment still finishes the login without storing credentials. In
        // other states the user simply stays on the login screen.
        if (fingerPrintState == FingerprintState.ENROLL) {
            completeLogin()
        }
    }

    /**
     * Clears the first-time flag and logs out the Facebook SDK session, since its token has
     * already been exchanged. It then prefetches favorites, starts syncing, resets the remote user
     * config, starts deep-link handling and clears campaigns. The deep-link call requires
     * mCustomerCore to be non-null.
     */
    private fun completeLogin() {
        sharedPreferences.edit().putBoolean(FIRST_TIME_LOGIN, false).apply()
        LoginManager.getInstance().logOut()
        val preferenceCore = CoreConfig.buildPreferenceCore()
        // Null listeners mean these results are not watched here; favorite locations also learn
        // whether fine location permission is granted.
        preferenceCore.getFavoriteMeals(null)
        preferenceCore.getFavoriteLocations(
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED,
            null
        )

        // Do Auto Sync when user login
        syncWithServices()

        RemoteConfig.resetAndUpdateUserConfig()
        deepLinkCore.start(this, mCustomerCore!!)
        CampaignInMemoryRepository.getInstance().clear()
    }

    /**
     * On success the order status screen opens. On failure the screen finishes without setting a
     * result.
     */
    private fun updateBagFromOrder(order: RecentOrder, finalOrder: Order) {
        showProgressDialog(null)
        bagCore.updateBagFromOrder(
            order,
            object : CoreBaseResponselessListener {
                override fun onCompletionSuccess() {
                    dismissProgressDialog()
                    goToOrderStatusActivity(finalOrder)
                }

                override fun onCompletionFailure(failureMessage: String) {
                    dismissProgressDialog()
                    finish()
                }
            }
        )
    }

    /**
     * The progress dialog stays up until a branch dismisses it. A SUBMIT order refills the bag,
     * then shows its status. A FAILED order shows its status at once. Any other order is cancelled
     * locally, and then, as with no order at all, an empty postal code opens the location screen
     * and any other value closes. A failed lookup just closes. The fulfillment service is started
     * in every branch.
     */
    private fun syncWithServices() {
        showProgressDialog(R.string.sync_with_ellipsis, null)
        orderCore?.getLatestOrder(object : CoreBaseResponseListener<RecentOrder> {
            override fun onCompletionSuccess(order: RecentOrder?) {
                if (order != null) {
                    val recentOrderFinal = Order.fromRecentOrder(order)
                    startOrderFulfillmentService()
                    if (order.orderStatus === OrderStatus.SUBMIT) {
                        updateBagFromOrder(order, recentOrderFinal)
                    } else if (order.orderStatus === OrderStatus.FAILED) {
                        goToOrderStatusActivity(recentOrderFinal)
                    } else {
                        orderCore?.cancelLocalOrder(recentOrderFinal)
                        startOrderFulfillmentService()
                        dismissProgressDialog()
                        val currentUser = mCustomerCore?.retrieveCurrentUser()
                        val postalCode = currentUser?.postal
                        // TextUtils.isEmpty treats null as empty, so a missing user or postal code
                        // also leads to the location screen.
                        if (TextUtils.isEmpty(postalCode)) {
                            goToChangeLocationActivity()
                        } else {
                            closeActivity()
                        }
                    }
                } else {
                    // No recent order: show the location change screen when no postal code is set
                    val currentUser = mCustomerCore?.retrieveCurrentUser()
                    val postalCode = currentUser?.postal
                    if (TextUtils.isEmpty(postalCode)) {
                        startOrderFulfillmentService()
                        dismissProgressDialog()
                        goToChangeLocationActivity()
                    } else {
                        startOrderFulfillmentService()
                        dismissProgressDialog()
                        closeActivity()
                    }
                }
            }

            override fun onCompletionFailure(errorMessage: String) {
                startOrderFulfillmentService()
                dismissProgressDialog()
                closeActivity()
            }
        })
    }

    /**
     * Only delegates to the base class, which keeps the order status navigation shared with other
     * screens.
     */
    override fun goToOrderStatusActivity(order: Order?) {
        super.goToOrderStatusActivity(order)
    }

    /**
     * Opens the profile screen in country-location mode, then closeActivity finishes this screen;
     * in the invalid-token case it also opens home.
     */
    protected open fun goToChangeLocationActivity() {
        val intent = Intent(this, UserProfileActivity::class.java)
        intent.putExtra("userProfileType", UserProfileActivity.ProfileType.UpdateCountryLocation)
        startActivity(intent)
        closeActivity()
    }

    /**
     * Passes the names that the social profile fetch gathered, together with the login type and
     * access token, so the profile screen can create the account.
     */
    protected open fun goToCreateSocialActivity(loginType: Int, accessToken: String) {
        val intent = Intent(this, UserProfileActivity::class.java)
        intent.putExtra("userProfileType", UserProfileActivity.ProfileType.CreateSocialAccount)
        intent.putExtra("socialAccountProfileFirstName", socialProfile.firstName)
        intent.putExtra("socialAccountProfileLastName", socialProfile.lastName)
        intent.putExtra("socialAccountLoginType", loginType)
        intent.putExtra("socialAccountAccessToken", accessToken)
        startActivity(intent)
        closeActivity()
    }

    protected open fun closeActivity() {
        // For invalid-token entry it opens home with the flag and the Home fragment instead of
        // returning a result.
        if (intent.getBooleanExtra(FROM_INVALID_TOKEN, false)) {
            val postLoginNotAuthIntent = Intent(this, HomeActivity::class.java)
            postLoginNotAuthIntent.putExtra(FROM_INVALID_TOKEN, true)
            postLoginNotAuthIntent.putExtra("load_fragment", HomeMenuNavigationItem.Home)
            startActivity(postLoginNotAuthIntent)
        } else {
            // Every incoming extra is copied into the RESULT_OK intent, so the caller gets back
            // flags such as FROM_START_ORDER_EXTRA.
            val returnIntent = Intent()
            val extras = intent.extras
            extras?.let {
                returnIntent.putExtras(it)
            }
            setResult(Activity.RESULT_OK, returnIntent)
        }
        finish()
    }

    /**
     * Runs once per sync branch; the non-SUBMIT order branch calls it twice.
     */
    fun startOrderFulfillmentService() {
        startService(Intent(this, OrderFulfillmentManagerService::class.java))
    }

    private fun loginWithFacebook(accessToken: String) {
        // Only Facebook shows the dialog here; on the Google path, getUserName has already shown
        // it before the token task runs.
        showProgressDialog(R.string.checking_identity, null)
        fingerPrintState = FingerprintState.NONE
        // Type 1 matches the Facebook case in getUserSocialProfile.
        mCustomerCore?.oAuthLogin(accessToken, 1, LoginCompletionListener())
    }

    private fun loginWithGoogle(accessToken: String) {
        fingerPrintState = FingerprintState.NONE
        mCustomerCore?.oAuthLogin(accessToken, 2, LoginCompletionListener())
    }

    /**
     * accessToken is only passed on to account creation; the profile query uses the Facebook SDK's
     * current token. Success and failure both lead to account creation, and failure leaves the
     * names unchanged.
     */
    private fun getUserFacebookProfile(accessToken: String) {
        val disposable = mCustomerCore?.getUserFacebookProfile(AccessToken.getCurrentAccessToken())?.subscribe(
            { userFacebookProfile ->
                socialProfile.firstName = userFacebookProfile.firstName
                socialProfile.lastName = userFacebookProfile.lastName
                dismissProgressDialog()
                goToCreateSocialActivity(1, accessToken)
            },
            {
                dismissProgressDialog()
                // Profile was not retrieved
                goToCreateSocialActivity(1, accessToken)
            }
        )
        // The subscription is kept in compositeDisposable.
        compositeDisposable?.add(disposable!!)
    }

    private fun getUserGoogleProfile(accessToken: String) {
        // Same flow as the Facebook fetch, except that the Google profile query uses the passed
        // token.
        val disposable = mCustomerCore?.getUserGoogleProfile(accessToken)?.subscribe(
            { userGoogleProfile ->
                socialProfile.firstName = userGoogleProfile.firstName
                socialProfile.lastName = userGoogleProfile.lastName
                dismissProgressDialog()
                goToCreateSocialActivity(2, accessToken)
            },
            {
                dismissProgressDialog()
                // Profile was not retrieved
                goToCreateSocialActivity(2, accessToken)
            }
        )
        compositeDisposable?.add(disposable!!)
    }

    private fun pickUserAccount() {
        // Only Google accounts can be chosen; the chosen account comes back under
        // REQUEST_CODE_PICK_ACCOUNT.
        val options = AccountPicker.AccountChooserOptions.Builder()
            .setAllowableAccountsTypes(listOf("com.google"))
            .build()
        val intent = AccountPicker.newChooseAccountIntent(options)
        startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT)
    }

    /**
     * While no email is known the picker is reopened, which loops until an account is picked or
     * the picker is canceled. When the device is online, the dialog is shown and the background
     * token task starts; when offline, only a toast is shown.
     */
    private fun getUserName() {
        if (googleEmail == null) {
            pickUserAccount()
        } else {
            if (DeviceInfoManager().isDeviceOnline) {
                showProgressDialog(R.string.checking_identity, null)
                googleEmail?.let {
                    GetUsernameTask(this, it).execute()
                }
            } else {
                Toast.makeText(this, R.string.not_online, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are checked by result code first, then by request code, so RESULT_CANCELED for
        // any request dismisses the dialog and finishes that request.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                GOOGLE_AUTH_RECOVERY -> {
                    // After the user resolves a recoverable Google auth error, the token fetch
                    // runs again with the same googleEmail.
                    getUserName()
                }
                REQUEST_CODE_PICK_ACCOUNT -> {
                    data?.let {
                        // If data is null the previous email is kept; if the extra is missing it
                        // becomes null and getUserName reopens the picker.
                        googleEmail = it.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                    }
                    getUserName()
                }
            }
            Activity.RESULT_CANCELED -> {
                dismissProgressDialog()
                finishActivity(requestCode)
            }
            // custom result code returned by UserProfileActivity
            9342 -> if (requestCode == USER_PROFILE_ACTIVITY_REQUEST) {
                closeActivity()
            }
        }
    }

    private fun logoutUser(listener: CoreBaseDisposableResponselessListener) {
        mCustomerCore?.logout(true, listener)
    }

    /**
     * Shared by the email, stored-credential and social logins; what it does after success or
     * credential failure depends on fingerPrintState.
     */
    inner class LoginCompletionListener : CustomerCore.LoginCallback {
        override fun onSubscribe(d: Disposable) {
            addDisposable(d)
        }

        override fun onCompletionSuccess(loginType: Int, user: UserProfile) {
            analyticsCore?.trackLoginEvent(user.asUser())
            AppSharedPreferences.setLastRunVersionName(BuildConfigWrapper.getAppVersionCode())
            checkLocation()
            // Both token observers are tied to the process lifecycle, then each handler is called
            // once right away instead of waiting for a lifecycle event.
            ProcessLifecycleOwner.get()
                .lifecycle
                .addObserver(JWTManager.accessTokenObserver)
            ProcessLifecycleOwner.get()
                .lifecycle
                .addObserver(JWTManager.identityTokenObserver)
            JWTManager.accessTokenObserver.callHandler()
            JWTManager.identityTokenObserver.callHandler()

            // The loyalty terms dialog flag is true only when the remote flag is on and the user
            // has no loyalty profile; for example, flag on with isLoyaltyProfile false stores
            // true, and flag off always stores false.
            if (RemoteConfigValues.loyaltyMobileFlag) {
                val shouldLoyaltyTC = !user.isLoyaltyProfile
                PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    .edit()
                    .putBoolean("TermsAndConditionLoyaltyDialogFragment", shouldLoyaltyTC)
                    .apply()
            } else {
                PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    .edit()
                    .putBoolean("TermsAndConditionLoyaltyDialogFragment", false)
                    .apply()
            }

            val vendorId = user.vendorId
            // With a null or empty vendorId, both the crash-report vendor ID and the marketing
            // contact update are skipped.
            if (!vendorId.isNullOrEmpty()) {
                crashReportCore?.setVendorID(vendorId)
                // The update runs in the SDK's callback once the instance is available, with the
                // stored FCM token and the user's contact ID.
                MarketingCloudSdk.requestSdk { marketingCloudSdk: MarketingCloudSdk ->
                    SalesForceMessagingProvider.updateSFContactIdForSalesForce(
                        marketingCloudSdk,
                        EvretroSharedPreferences.CurrentFCMToken.getStringValueInDefaultContext(),
                        user.salesForceContactId
                    )
                }
            }

            // Only the success path marks the event completed; the failure handlers track the same
            // event type without setCompleted.
            val event = LoginEvent()
            event.method = loginType
            event.setCompleted()
            analyticsCore?.trackEvent(event)
            analyticsCore?.trackLoginMethod(event.methodName)
            // During enrollment both the dialog and completeLogin are left to onFingerprintSuccess
            // or onFingerprintCancel.
            if (fingerPrintState != FingerprintState.ENROLL) {
                dismissProgressDialog()
                completeLogin()
            }
        }

        /**
         * Logs the Facebook session out, tracks the failure, shows the message and leaves the user
         * on the login screen.
         */
        override fun onCompletionFailure(loginType: Int, message: String) {
            analyticsCore?.trackErrorModelEvent("error", message, false, message, message, pageType)
            LoginManager.getInstance().logOut()
            val event = LoginEvent()
            event.method = loginType
            analyticsCore?.trackEvent(event)
            dismissProgressDialog()
            AlertUtil.errorDialog(this@LoginActivity, message).show()
        }

        override fun onCredentialFailure(loginType: Int, message: String) {
            analyticsCore?.trackErrorModelEvent("error", message, false, message, message, pageType)
            LoginManager.getInstance().logOut()
            val event = LoginEvent()
            event.method = loginType
            analyticsCore?.trackEvent(event)
            // A rejected stored-credential login turns off fingerprint login and resets the
            // fragment's view with null.
            if (fingerPrintState == FingerprintState.AUTHENTICATE) {
                sharedPreferences.edit().putBoolean(getString(R.string.use_fingerprint_to_authenticate_key), false)
                    .apply()
                val fragment =
                    supportFragmentManager.findFragmentByTag(LoginFragment.FRAGMENT_TAG)
                if (fragment is LoginFragment) {
                    fragment.initView(null)
                }
            }
            dismissProgressDialog()
            AlertUtil.errorDialog(this@LoginActivity, message).show()
        }

        /**
         * An unknown social account leads to a profile fetch and then to account creation, with
         * the login type and token passed along.
         */
        override fun onSocialAccountNotExist(loginType: Int, accessToken: String) {
            dismissProgressDialog()
            getUserSocialProfile(loginType, accessToken)
        }
    }

    /**
     * A successful Facebook login hands its token to loginWithFacebook; a canceled one does
     * nothing; an error shows the exception's localized message.
     */
    var facebookLoginCallback: FacebookCallback<LoginResult> = object : FacebookCallback<LoginResult> {
        override fun onSuccess(loginResult: LoginResult) {
            loginWithFacebook(loginResult.accessToken.token)
        }

        override fun onCancel() {
            // User cancelled - nothing to do
        }

        override fun onError(error: FacebookException) {
            AlertUtil.errorDialog(this@LoginActivity, error.localizedMessage).show()
        }
    }

    /**
     * Fetches the Google token on a background thread, and onPostExecute starts the OAuth login on
     * the main thread.
     */
    inner class GetUsernameTask(private val mActivity: Activity?, private val mEmail: String) :
        AsyncTask<Void?, Void?, String?>() {

        init {
            // The scope is written to the companion field; with a null activity the value left by
            // an earlier task stays.
            if (mActivity != null) API_SCOPE = "oauth2:" + mActivity.getString(R.string.api_scopes)
        }

        override fun doInBackground(vararg params: Void?): String? {
            var token: String? = null
            try {
                // An IOException here is logged and gives a null token, and onPostExecute then
                // makes no login call.
                token = fetchToken()
            } catch (exception: IOException) {
                EvretroLog.LogError("Google: " + exception.localizedMessage)
            }
            return token
        }

        override fun onPostExecute(token: String?) {
            if (token != null) {
                loginWithGoogle(token)
            }
        }

        /**
         * Gets an authentication token from Google and handles any
         * GoogleAuthException that occurs.
         */
        @Throws(IOException::class)
        private fun fetchToken(): String? {
            // A UserRecoverableAuthException opens Google's recovery screen and returns null; its
            // RESULT_OK comes back as GOOGLE_AUTH_RECOVERY and retries getUserName. Any other
            // exception returns null after reporting a server error.
            var token: String? = null
            try {
                val account = Account(mEmail, "com.google")
                token = GoogleAuthUtil.getToken(mActivity!!, account, API_SCOPE!!)
            } catch (userAuthEx: UserRecoverableAuthException) {
                mActivity?.startActivityForResult(userAuthEx.intent, GOOGLE_AUTH_RECOVERY)
            } catch (exception: Exception) {
                // Dialog and alert calls are posted to the UI thread because this method runs
                // inside doInBackground.
                runOnUiThread {
                    dismissProgressDialog()
                    AlertUtil.errorDialog(mActivity, R.string.server_error).show()
                    EvretroLog.LogError("Google: " + exception.localizedMessage)
                }
            }
            return token
        }
    }
}
