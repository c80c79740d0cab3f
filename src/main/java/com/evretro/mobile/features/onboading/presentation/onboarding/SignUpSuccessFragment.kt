/*
 * Shows the post-sign-up screen with the new user's first name, two navigation buttons and an
 * optional biometric enrollment. The view model reports whether biometrics are available through
 * LiveData. When they are, BioMetricUtil runs an encrypted prompt, and the resulting crypto object
 * is passed back to the view model to store the user's profile credentials. A stored boolean flag
 * then records whether biometric login is enabled. Subscriptions from that storage call are held
 * in disposableManager until the view is destroyed.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.evretro.mobile.R
import com.evretro.mobile.component.DisposableManager
import com.evretro.mobile.component.security.BioMetricUtil
import com.evretro.mobile.component.security.model.BiometricPromptData
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.databinding.FragmentSignupSuccessBinding
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignUpSuccessViewModel
import com.evretro.mobile.presentation.activity.HomeActivity
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.Disposable
import javax.inject.Inject

@AndroidEntryPoint
class SignUpSuccessFragment : Hilt_SignUpSuccessFragment() {

    /**
     * userProfile from these arguments supplies both the displayed first name and the credentials
     * stored after a successful prompt.
     */
    private val args: SignUpSuccessFragmentArgs by navArgs()

    private lateinit var binding: FragmentSignupSuccessBinding

    @Inject
    lateinit var disposableManager: DisposableManager

    @Inject
    lateinit var analyticsCore: AnalyticsCore

    private val viewModel by viewModels<SignUpSuccessViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned root view to the
        // container itself.
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_signup_success, container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is attached before setupBiometricVerification is called, so the status that
        // call produces reaches the handler registered here.
        setupObservers()
        setupClickListeners()
        setupScreenFields()
        viewModel.setupBiometricVerification()
    }

    private fun setupScreenFields() {
        binding.signupUserName.text = args.userProfile.firstName
    }

    private fun setupObservers() {
        // The emitted value is a BiometricManager status code, and each code picks one branch
        // below.
        viewModel.biometricsStatusLiveData.observe(viewLifecycleOwner) { biometricState ->
            var errorMessage = ""
            when (biometricState) {
                BiometricManager.BIOMETRIC_SUCCESS -> {
                    BioMetricUtil(
                        requireActivity(),
                        this,
                        {
                            // A null crypto object is ignored, so nothing is stored and the
                            // preference flag is not written.
                            it?.let { cryptoObject ->
                                handleBiometricAuthenticationSucceeded(cryptoObject)
                            }
                        },
                        getBiometricPromptData()
                    ).authenticateWithEncryption()
                }
                // Hardware is present but no biometric is enrolled, so the user is sent to the
                // device settings.
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                    errorMessage = getString(R.string.enable_biometrics_in_your_phone_settings)
                }
                else -> {
                    // Every other non-success code, such as missing or unavailable hardware, gets
                    // the generic initialization message.
                    errorMessage = getString(R.string.fingerprint_initialization_error)
                }
            }

            // Only the success branch leaves errorMessage empty, so an alert appears only for the
            // two failure branches.
            if (errorMessage.isNotBlank()) {
                showEvretroAlert(errorMessage)
            }
        }
    }

    private fun getBiometricPromptData(): BiometricPromptData {
        return BiometricPromptData(
            getString(R.string.onboarding_signup_biometric_title),
            getString(R.string.onboarding_signup_biometric_description),
            getString(R.string.onboarding_signup_biometric_description_confirmation),
            getString(R.string.cancel),
            true
        )
    }

    private fun setupClickListeners() {
        binding.signupSuccessOrderFood.setOnClickListener {
            analyticsCore.trackOrderSomeFood()
            // The listener tracks the tap and then leaves this screen through back navigation.
            requireActivity().onBackPressed()
        }
        binding.signupOffersButton.setOnClickListener {
            analyticsCore.trackCheckoutYourOffers()
            // With CLEAR_TOP and SINGLE_TOP, an existing HomeActivity in the task has the
            // activities above it removed and receives this intent instead of being recreated. The
            // extra asks it to open the offers section.
            startActivity(Intent(requireContext(), HomeActivity::class.java).apply {
                flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("load_fragment", HomeMenuNavigationItem.Offers)
            })
            // Popping this screen after starting the activity keeps it out of the back stack.
            requireActivity().onBackPressed()
        }
    }

    /**
     * If the biometric authentication succeeds, the user credentials will be stored and the
     * biometric authentication will be enabled.
     */
    private fun handleBiometricAuthenticationSucceeded(cryptoObject: BiometricPrompt.CryptoObject) {
        // The flag is written only from these callbacks, true on success and false on failure, so
        // it matches whether the credentials were stored.
        viewModel.storeUserCredentials(args.userProfile, cryptoObject, object : CoreBaseDisposableResponselessListener {
            override fun onCompletionSuccess() {
                viewModel.saveBooleanInStorage(
                    getString(R.string.use_fingerprint_to_authenticate_key),
                    true
                )
            }

            override fun onCompletionFailure(failureMessage: String) {
                // Storing the credentials failed, so biometric authentication stays disabled
                viewModel.saveBooleanInStorage(
                    getString(R.string.use_fingerprint_to_authenticate_key),
                    false
                )
                showEvretroAlert(failureMessage)
            }

            override fun onSubscribe(disposable: Disposable?) {
                // Registering the subscription lets onDestroyView cancel the pending storage work.
                disposableManager.add(disposable)
            }
        })
    }

    /**
     * The alert cannot be cancelled, so it closes only through OK. Callers that pass no title get
     * the default one.
     */
    private fun showEvretroAlert(
        message: String,
        titleId: Int = R.string.whoops
    ) {
        EvretroAlertBuilder(requireContext())
            .setTitle(titleId)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
            }.show()
    }

    override fun onDestroyView() {
        // Clearing here stops the storage callbacks from running against a view that no longer
        // exists.
        if (!disposableManager.isDisposed) {
            disposableManager.clear()
        }
        super.onDestroyView()
    }
}
