/*
 * Drives the onboarding choice screen where a user signs in, signs up by email, or logs in through
 * Facebook, Google or a stored biometric credential. Clicks either navigate to other fragments or
 * start a provider flow. Token results come back through view-model LiveData into
 * handleSocialToken, which shows progress and asks the view model to log in. The resulting login
 * state dismisses the progress dialog and is forwarded to the hosting activity through
 * OnboardingListener. That listener is set in onAttach, so every observer path assumes the host
 * implements it.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricPrompt
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.facebook.CallbackManager
import com.facebook.FacebookOperationCanceledException
import com.facebook.login.LoginManager
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.common.AccountPicker
import com.evretro.mobile.R
import com.evretro.mobile.component.DisposableManager
import com.evretro.mobile.component.security.BioMetricUtil
import com.evretro.mobile.component.security.model.BiometricPromptData
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.core.analytics.model.ScreenName
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.core.util.viewstate.ViewState
import com.evretro.mobile.databinding.FragmentSignupSigninBinding
import com.evretro.mobile.features.onboading.domain.model.LoginCallBackState
import com.evretro.mobile.features.onboading.presentation.onboarding.events.LoginEventManager
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignUpSignInViewModel
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.widget.EvretroProgressDialog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SignUpSignInFragment : Hilt_SignUpSignInFragment() {

    private lateinit var binding: FragmentSignupSigninBinding

    /**
     * Assigned only in onAttach by casting the host context; handleSocialToken and the login-state
     * observer both call it.
     */
    private lateinit var onboardingListener: OnboardingListener

    private val viewModel by viewModels<SignUpSignInViewModel>()

    @Inject
    lateinit var loginManager: LoginManager

    @Inject
    lateinit var callBackManager: CallbackManager

    @Inject
    lateinit var disposableManager: DisposableManager

    @Inject
    lateinit var loginEventManager: LoginEventManager

    /**
     * Registered as a property so it exists before the fragment starts, which the Activity Result
     * API requires. A cancelled picker, or a result without data, ends the Google flow silently.
     */
    private val googleUserAccountResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val intent = it.data
                intent?.let { data ->
                    getGoogleUserName(data)
                }
            }
        }

    /**
     * Receives the result of the consent screen that handleTokenError launches for a
     * UserRecoverableAuthException. On success it runs the same account-name path as the picker,
     * so the token request is retried.
     */
    private val googleUserRecoverableAuthResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val intent = it.data
                intent?.let { data ->
                    getGoogleUserName(data)
                }
            }
        }

    @Inject
    lateinit var analyticsCore: AnalyticsCore

    @Inject
    lateinit var preferenceCore: PreferenceCore

    /**
     * Lazy because it needs a context; the first show or dismiss creates it, and later calls reuse
     * the same dialog.
     */
    private val evretroProgressDialog by lazy {
        EvretroProgressDialog.newInstance(
            requireContext()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_signup_signin,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are attached before any listener or the biometric check can trigger view-model
        // work.
        setupObservers()
        setupLoginClickListener()
        setupEmailLoginClickListener()
        setupFacebookLoginClickListener()
        setupGoogleLoginClickListener()
        val key = getString(R.string.use_fingerprint_to_authenticate_key)
        // If this preference is on, the view model reports it through isBiometricEnabledLiveData,
        // which starts the prompt in handleEnabledBiometry.
        viewModel.initializeBiometricIfEnabled(key )
    }

    override fun onResume() {
        super.onResume()
        analyticsCore.trackScreenView(
            ScreenName.LOG_IN_SIGN_UP,
            this::class.simpleName,
            ScreenName.LOG_IN_SIGN_UP,
            PageType.ONBOARDING.value
        )
    }

    private fun setupLoginClickListener() {
        binding.onbLoginLoginBtn.setOnClickListener {
            val action =
                SignUpSignInFragmentDirections.actionSignUpSignInFragmentToSignInFragment()
            findNavController().navigate(action)
        }
    }

    private fun setupEmailLoginClickListener() {
        binding.onbLoginSignupEmailBtn.setOnClickListener {
            val action =
                SignUpSignInFragmentDirections.actionSignUpSignInFragmentToSignupFragment()
            findNavController().navigate(action)
        }
    }

    private fun setupFacebookLoginClickListener() {
        binding.onbLoginFacebookBtn.setOnClickListener {
            // Facebook login is started with this CallbackManager, and the same instance is passed
            // to the view model. The token then arrives through facebookToken.
            loginManager.logInWithReadPermissions(
                this,
                callBackManager,
                listOf("email", "public_profile")
            )
            viewModel.getFacebookToken(callBackManager)
        }
    }

    private fun setupGoogleLoginClickListener() {
        binding.onbLoginGoogleBtn.setOnClickListener {
            pickGoogleUserAccount()
        }
    }

    private fun setupObservers() {

        viewModel.shouldPickGoogleUserAccount.observe(viewLifecycleOwner) {
            pickGoogleUserAccount()
        }

        viewModel.isConnectionAvailable.observe(viewLifecycleOwner) {
            showToast(getString(R.string.not_online))
        }

        // 2 = Google, 1 = Facebook
        viewModel.googleToken.observe(viewLifecycleOwner) {
            handleSocialToken(it, 2)
        }

        viewModel.facebookToken.observe(viewLifecycleOwner) {
            handleSocialToken(it, 1)
        }

        viewModel.viewLoginEvent.observe(viewLifecycleOwner) {
            loginEventManager.handleLoginEvents(it)
        }

        viewModel.loginCallBackState.observe(viewLifecycleOwner) { loginCallBackState ->
            checkState(loginCallBackState)
            // The progress dialog is handled first; the activity then decides what the state means
            // for navigation.
            onboardingListener.handleLoginCallBackState(loginCallBackState)
        }

        viewModel.isLoadingLiveData.observe(viewLifecycleOwner) {
            // A null or missing value skips nothing here: the Boolean picks show or dismiss, and
            // the checking-identity text is used only when showing.
            handleProgressbar(it, requireContext().getString(R.string.checking_identity))
        }

        viewModel.isBiometricEnabledLiveData.observe(viewLifecycleOwner) {
            handleEnabledBiometry(it)
        }
    }

    private fun handleEnabledBiometry(isBiometricEnabled: Boolean) {
        if (isBiometricEnabled) {
            // The prompt decrypts a stored credential. Only a non-null CryptoObject leads to
            // loginWithCredentials, so a cancelled or failed prompt leaves the screen unchanged.
            val bioMetricUtil =
                BioMetricUtil(
                    requireActivity(),
                    this,
                    cryptoDataCallBack = { cryptoObject: BiometricPrompt.CryptoObject? ->
                        cryptoObject?.let {
                            viewModel.loginWithCredentials(it)
                        }
                    },
                    biometricPromptData = getBiometricPromptData()
                )
            bioMetricUtil.authenticateWithDecryption()
        }
    }

    private fun getBiometricPromptData(): BiometricPromptData {
        val onboardingSignInBiometricTitle = getString(R.string.onboarding_signin_biometric_title)
        val onboardingSignInBiometricDescription =
            getString(R.string.onboarding_signin_biometric_description)
        val onboardingSignInBiometricDescriptionConfirmation =
            getString(R.string.onboarding_signin_biometric_description_confirmation)
        val cancelTxt = getString(R.string.cancel)
        return BiometricPromptData(
            title = onboardingSignInBiometricTitle,
            description = onboardingSignInBiometricDescription,
            subtitle = onboardingSignInBiometricDescriptionConfirmation,
            negativeButtonLabel = cancelTxt,
            isConfirmationRequired = true
        )
    }

    private fun checkState(loginCallBackState: LoginCallBackState) {
        // Every state except SubscribeBackState dismisses the dialog, so progress stays visible
        // while that state is pending.
        if (loginCallBackState !is LoginCallBackState.SubscribeBackState) {
            handleProgressbar(false)
        }
    }

    private fun handleSocialToken(
        viewState: ViewState<String>,
        socialMediaType: Int
    ) {

        // Any social token, success or error, resets the host's fingerprint state before the login
        // attempt continues.
        onboardingListener.fingerPrintState = OnBoardingActivity.OnBoardingFingerprintState.NONE
        viewState.handleIt(
            onSuccess = { token ->
                handleProgressbar(true)
                viewModel.loginSocialMedia(
                    token = token,
                    loginType = socialMediaType
                )
            },
            onFailure = {
                handleTokenError(it.cause)
                handleProgressbar(false)
            }
        )
    }

    /**
     * Only the cause of the error is inspected. A null cause shows nothing. A recoverable Google
     * auth error opens its consent intent. A Facebook cancellation is silent, and any other cause
     * gets the generic server error dialog.
     */
    private fun handleTokenError(error: Throwable?) {
        if (error != null) {
            if (error is UserRecoverableAuthException) {
                googleUserRecoverableAuthResultLauncher.launch(error.intent)
            } else if (error !is FacebookOperationCanceledException) {
                AlertUtil.errorDialog(requireContext(), R.string.server_error).show()
            }
        }
    }

    private fun handleProgressbar(isVisible: Boolean, textToShow: String? = null) {
        if (isVisible) {
            evretroProgressDialog.showDialog(textToShow)
        } else {
            evretroProgressDialog.dismissDialog()
        }
    }

    private fun showToast(message: String, duration: Int = Toast.LENGTH_LONG) =
        Toast.makeText(requireContext(), message, duration).show()

    private fun pickGoogleUserAccount() {
        // Limits the chooser to Google accounts, so the name that is returned belongs to that
        // account type.
        val accountTypes = listOf("com.google")
        val accountChooserIntent =
            AccountPicker.newChooseAccountIntent(
                AccountPicker.AccountChooserOptions.Builder()
                    .setAllowableAccountsTypes(accountTypes)
                    .build()
            )
        googleUserAccountResultLauncher.launch(accountChooserIntent)
    }

    private fun getGoogleUserName(intent: Intent) {
        // The account name can be null if the extra is absent; it is passed through unchanged with
        // the OAuth scope string that the token request needs.
        viewModel.getGoogleUserName(
            intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME),
            "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email"
        )
    }

    override fun onDestroyView() {
        // The check stops clear from being called on a manager that is already disposed. Clearing
        // here ends subscriptions tied to this view before it goes away.
        if (!disposableManager.isDisposed) {
            disposableManager.clear()
        }
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // If the host does not implement OnboardingListener, the error is only logged and the
            // property stays uninitialized. Any later call on it then throws.
            onboardingListener = context as OnboardingListener
        } catch (e: ClassCastException) {
            EvretroLog.LogError(SignInFragment::class.simpleName, e)
        }
    }
}
