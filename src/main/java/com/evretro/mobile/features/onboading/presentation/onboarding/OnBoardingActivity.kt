/*
 * Hosts the onboarding sign-in and sign-up navigation graph and turns login outcomes reported by
 * its fragments into the next step of the flow. Fragments report through handleLoginCallBackState;
 * a completed login saves a first-login flag, refreshes favorites and remote config, then asks the
 * view model for the latest order status. The observers registered in onCreate react to that
 * status and its follow-up streams, and each path ends in the sign-up screen,
 * goToOrderStatusActivity, the location screen or closeActivity. Subscriptions that fragments hand
 * over are held in disposableManager until onDestroy, and the toolbar icon and back handling
 * follow the current navigation destination.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import com.evretro.mobile.R
import com.evretro.mobile.component.DisposableManager
import com.evretro.mobile.component.appremoteconfig.RemoteConfig
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.CreateAccountEvent
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.databinding.ActivityOnBoardingBinding
import com.evretro.mobile.features.onboading.domain.model.LoginCallBackState
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.OnboardingViewModel
import com.evretro.mobile.model.customer.UserProfile
import com.evretro.mobile.presentation.activity.HomeActivity
import com.evretro.mobile.presentation.activity.LoginActivity
import com.evretro.mobile.presentation.activity.UserProfileActivity
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.RecentOrder
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.widget.EvretroProgressDialog
import dagger.hilt.android.AndroidEntryPoint
import java.io.Serializable
import javax.inject.Inject

@AndroidEntryPoint
class OnBoardingActivity @Inject constructor() : Hilt_OnBoardingActivity(), OnboardingListener {

    @Inject
    lateinit var preferenceCore: PreferenceCore

    /**
     * Collects the subscriptions that fragments pass in through SubscribeBackState so that
     * onDestroy can clear them together.
     */
    @Inject
    lateinit var disposableManager: DisposableManager

    @Inject
    lateinit var analyticsCore: AnalyticsCore

    /**
     * The view model survives configuration changes, while the observers in setupObservers are
     * registered again on every onCreate.
     */
    private val onboardingViewModel by viewModels<OnboardingViewModel>()
    private lateinit var binding: ActivityOnBoardingBinding
    /**
     * Lazy because the NavHostFragment exists only after setContentView has inflated the layout;
     * setupToolBar is the first caller. The cast throws if nav_host_fragment is not a
     * NavHostFragment.
     */
    private val navController by lazy {
        val host: NavHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.navController
    }

    /**
     * Built from the graph, so its start destination is treated as top level. The fallback
     * listener returns false, which lets navigateUp below try super.onSupportNavigateUp.
     */
    private val appBarConfiguration by lazy {
        AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
    }

    /**
     * Fragments set this through OnboardingListener. ENROLL stops CompletionSuccess from calling
     * completeLogin, and AUTHENTICATE makes CredentialFailure store false under the fingerprint
     * key.
     */
    override var fingerPrintState: OnBoardingFingerprintState = OnBoardingFingerprintState.NONE
        set(loginFingerPrint) {
            field = loginFingerPrint
        }

    companion object {
        /**
         * Bundle key under which goToCreateSocialActivity passes the social profile to
         * signupFragment. The profile may be null.
         */
        const val ONBOARDING_USER_PROFILE_KEY = "onboarding_user_profile_Key"
        const val ONBOARDING_CREATE_PROFILE = "onboarding_create_profile"
    }

    /**
     * Lazy, so the dialog is created on its first show or dismiss call, and a dismiss call can be
     * the one that creates it.
     */
    private val evretroProgressDialog: EvretroProgressDialog by lazy {
        EvretroProgressDialog.newInstance(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set before setupToolBar reads onbToolbar from it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_on_boarding)

        setupToolBar()
        setupStatusBar()
        setupDestinationChangedListener()
        setupObservers()
    }

    private fun setupObservers() {
        // An error here still starts the fulfillment service and hides the progress dialog before
        // the activity closes.
        onboardingViewModel.orderStatus.observe(this) { orderState ->
            orderState.handleIt(
                onSuccess = {
                    handleOrderStatus(it)
                },
                onFailure = {
                    startOrderFulfillmentService()
                    handleProgressbar(false)
                    closeActivity()
                },
                isLoading = { handleProgressbar(it) }
            )
        }

        // Both branches start the fulfillment service before leaving. The progress dialog is
        // hidden either way.
        onboardingViewModel.shouldGoToChangeLocationActivity.observe(this) { shouldGo ->
            if (shouldGo) {
                startOrderFulfillmentService()
                goToChangeLocationActivity()
            } else {
                startOrderFulfillmentService()
                closeActivity()
            }
            handleProgressbar(false)
        }

        // Carries the result of updateBagFromOrder, which handleOrderStatus requests for a
        // submitted order.
        onboardingViewModel.bagOrder.observe(this) { orderStatusState ->
            orderStatusState.handleIt(
                onSuccess = { order ->
                    handleProgressbar(false)
                    goToOrderStatusActivity(order)
                },
                onFailure = {
                    handleProgressbar(false)
                    closeActivity()
                },
                isLoading = { handleProgressbar(it) }
            )
        }

        // When true, goToChangeLocationActivity runs, and it also calls closeActivity, so this
        // flow finishes on both branches.
        onboardingViewModel.isUserNecessaryFillPostalCode.observe(this) { shouldGoToLocationActivity ->
            if (shouldGoToLocationActivity) {
                goToChangeLocationActivity()
            } else {
                closeActivity()
            }
        }

        // Only success and loading are handled here. A failed profile lookup arrives on
        // errorProfileData instead.
        onboardingViewModel.userProfileData.observe(this) {
            it.handleIt(
                onSuccess = { userProfile ->
                    goToCreateSocialActivity(userProfile)
                },
                isLoading = {
                    handleProgressbar(it)
                }
            )
        }

        // Sign-up still opens when the profile cannot be fetched, but it receives a null profile.
        onboardingViewModel.errorProfileData.observe(this) {
            goToCreateSocialActivity(null)
        }
    }

    /**
     * Looks up the controller from the same nav_host_fragment instead of the lazy navController.
     */
    internal fun goToCreateSocialActivity(userProfile: UserProfile?) {
        val bundle = bundleOf(
            ONBOARDING_USER_PROFILE_KEY to userProfile
        )

        val navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        navController.navigate(
            R.id.signupFragment,
            bundle,
            getAnimationNavigationOptions()
        )
    }

    private fun handleProgressbar(isVisible: Boolean, textToShow: String? = null) {
        if (isVisible) {
            evretroProgressDialog.showDialog(textToShow)
        } else {
            evretroProgressDialog.dismissDialog()
        }
    }

    /**
     * Called on every exit path after login, so the service is started again each time one of
     * those paths runs.
     */
    internal fun startOrderFulfillmentService() {
        Intent(this, OrderFulfillmentManagerService::class.java).also {
            startService(it)
        }
    }

    /**
     * The when branch uses the original order's status. SUBMIT shows progress and hands both forms
     * to updateBagFromOrder, and the result comes back on bagOrder. FAILED passes the converted
     * order straight to goToOrderStatusActivity. Any other status cancels the local copy and then
     * checks whether a postal code is needed.
     */
    internal fun handleOrderStatus(order: RecentOrder) {
        val finalOrder = Order.fromRecentOrder(order)
        startOrderFulfillmentService()

        when (order.orderStatus) {
            OrderStatus.SUBMIT -> {
                handleProgressbar(true)
                onboardingViewModel.updateBagFromOrder(order, finalOrder)
            }
            OrderStatus.FAILED -> {
                goToOrderStatusActivity(finalOrder)
            }
            else -> {
                onboardingViewModel.cancelLocalOrder(finalOrder)
                startOrderFulfillmentService()
                handleProgressbar(false)
                onboardingViewModel.checkIfUserIsNecessaryFillPostalCode()
            }
        }
    }

    private fun setupToolBar() {
        setSupportActionBar(binding.onbToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Needs the support action bar set on the line above, otherwise there is no bar to bind to
        // the controller.
        setupActionBarWithNavController(navController, appBarConfiguration)
    }

    private fun setupStatusBar() {
        window.statusBarColor = Color.TRANSPARENT
    }

    private fun setupDestinationChangedListener() {
        // This listener is added after the one from setupActionBarWithNavController, so for these
        // three destinations its icon is the one applied last. Other destinations keep whatever
        // icon was shown before.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                R.id.signUpSignInFragment -> {
                    binding.onbToolbar.setNavigationIcon(R.drawable.ic_close_x_dark)
                }
                R.id.signInFragment -> {
                    binding.onbToolbar.setNavigationIcon(R.drawable.ic_back_arrow_dark)
                }

                R.id.signUpSuccessFragment -> {
                    binding.onbToolbar.setNavigationIcon(R.drawable.ic_close_x_dark)
                }
            }
        }
    }

    override fun onBackPressed() {
        // The sign-up/sign-in entry and success screens leave through default back handling. The
        // sign-up form logs a create-account event before moving up.
        when (navController.currentDestination?.id) {
            R.id.signUpSignInFragment -> {
                super.onBackPressed()
            }
            R.id.signupFragment -> {
                trackCreateAccountAnalyticsEvent()
                navigateUp()
            }
            R.id.signUpSuccessFragment -> {
                super.onBackPressed()
            }
            else -> {
                navigateUp()
            }
        }
    }

    private fun navigateUp(): Boolean {
        // navigateUp returns false at a top-level destination, and then the activity's own up
        // handling is tried.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    private fun trackCreateAccountAnalyticsEvent() {
        val event = CreateAccountEvent()
        analyticsCore.trackEvent(event)
    }

    override fun handleLoginCallBackState(loginCallBackState: LoginCallBackState) {
        when (loginCallBackState) {
            is LoginCallBackState.SubscribeBackState -> {
                // Held so onDestroy can clear it with the others.
                disposableManager.add(loginCallBackState.disposable)
            }
            is LoginCallBackState.CompletionSuccess -> {
                // While a fingerprint is being enrolled, a completed login does not continue into
                // completeLogin here.
                if (fingerPrintState != OnBoardingFingerprintState.ENROLL) {
                    completeLogin()
                }
            }
            is LoginCallBackState.SocialAccountNotExist -> {
                getUserSocialProfile(loginCallBackState.loginType, loginCallBackState.accessToken)
            }
            is LoginCallBackState.CompletionFailure -> {
                showCompletionFailureToast(loginCallBackState)
            }
            is LoginCallBackState.CredentialFailure -> {
                if (fingerPrintState == OnBoardingFingerprintState.AUTHENTICATE) {
                    // After a credential failure during fingerprint sign-in, false is stored under
                    // this resource key.
                    val fingerprintKey = getString(R.string.use_fingerprint_to_authenticate_key)
                    onboardingViewModel.saveBooleanInStorage(fingerprintKey, false)
                }
                AlertUtil.errorDialog(this, loginCallBackState.failureMessage).show()
            }
        }
    }

    private fun showCompletionFailureToast(loginCallBackState: LoginCallBackState.CompletionFailure) {
        Toast.makeText(this, loginCallBackState.failureMessage, Toast.LENGTH_LONG).show()
        // Logs the same failure message as an error event; the remaining arguments are fixed
        // placeholders.
        analyticsCore.trackErrorModelEvent("error", loginCallBackState.failureMessage, false, "", "", "")
    }

    private fun completeLogin() {
        onboardingViewModel.saveBooleanInStorage(LoginActivity.FIRST_TIME_LOGIN, false)
        preferenceCore.getFavoriteMeals(null)
        // The favorite locations call receives whether fine location permission is currently
        // granted.
        preferenceCore.getFavoriteLocations(
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED,
            null
        )

        RemoteConfig.resetAndUpdateUserConfig()
        // Shows a progress dialog with the sync text. The orderStatus observers dismiss it when
        // the status arrives.
        syncWithServices()
    }

    private fun syncWithServices() {
        evretroProgressDialog.showDialog(getString(R.string.sync_with_ellipsis))
        onboardingViewModel.getLatestOrderStatus()
    }

    private fun getUserSocialProfile(loginType: Int, accessToken: String) {
        onboardingViewModel.getUserSocialProfile(loginType, accessToken)
    }

    internal fun closeActivity() {
        // Opened after an invalid token, the flow restarts HomeActivity on its Home item instead
        // of returning a result to the caller.
        if (intent.getBooleanExtra(LoginActivity.FROM_INVALID_TOKEN, false)) {
            Intent(this, HomeActivity::class.java).apply {
                putExtra(LoginActivity.FROM_INVALID_TOKEN, true)
                putExtra("load_fragment", HomeMenuNavigationItem.Home as Serializable)
                startActivity(this)
            }
        } else {
            val returnIntent = Intent()

            // Copies the launch extras into the result, so the caller gets back what it sent.
            intent.extras?.let {
                returnIntent.putExtras(it)
            }

            setResult(RESULT_OK, returnIntent)
        }
        // Runs on both branches, so the activity always finishes here.
        finishFlow()
    }

    private fun finishFlow() {
        finish()
    }

    private fun goToChangeLocationActivity() {
        val locationIntent = Intent(this, UserProfileActivity::class.java)
        // The cast selects the Serializable overload of putExtra for the profile type.
        locationIntent.putExtra(UserProfileActivity.USER_PROFILE_TYPE_EXTRA, UserProfileActivity.ProfileType.UpdateCountryLocation as Serializable)
        startActivity(locationIntent)

        // Closing right after the start means this activity sets its result or starts Home and
        // finishes behind the location screen.
        closeActivity()
    }

    private fun getAnimationNavigationOptions(): NavOptions {
        // A forward navigation slides the new screen in from the right and pushes the old one
        // left. Popping reverses both directions.
        return NavOptions.Builder()
            .setEnterAnim(R.anim.slide_right_offscreen_to_screen)
            .setExitAnim(R.anim.slide_screen_to_left_offscreen)
            .setPopEnterAnim(R.anim.slide_from_left_offscreen_to_screen)
            .setPopExitAnim(R.anim.slide_screen_to_right_offscreen)
            .build()
    }

    override fun onDestroy() {
        // Clears only while the manager still reports that it is not disposed.
        if (!disposableManager.isDisposed()) {
            disposableManager.clear()
        }

        super.onDestroy()
    }

    enum class OnBoardingFingerprintState {
        NONE,
        ENROLL,
        AUTHENTICATE
    }
}
