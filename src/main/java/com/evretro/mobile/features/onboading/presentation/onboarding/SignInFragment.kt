/*
 * Runs an email-and-password sign-in screen: input passes through field validators into
 * SignInViewModel, and the view model's LiveData streams come back as button state, toasts, a
 * progress dialog and calls to two collaborators. Each validator sends its field's text to the
 * view model when valid and an empty string otherwise, and the form-valid stream turns the login
 * button on or off. Pressing login starts the view model's email login. Loading shows the dialog,
 * and every callback state except SubscribeBackState closes it before being passed to the host's
 * OnboardingListener.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.evretro.mobile.R
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.databinding.FragmentSigninBinding
import com.evretro.mobile.features.onboading.domain.model.LoginCallBackState
import com.evretro.mobile.features.onboading.presentation.onboarding.events.LoginEventManager
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignInViewModel
import com.evretro.mobile.presentation.activity.ForgotPasswordActivity
import com.evretro.mobile.presentation.widget.EvretroProgressDialog
import com.evretro.mobile.widgets.textfields.validators.EvretroRule
import com.evretro.mobile.widgets.textfields.validators.EvretroValidator
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SignInFragment : Hilt_SignInFragment() {

    /**
     * Assigned in onCreateView and read by every setup method, so those methods may run only from
     * onViewCreated onward.
     */
    private lateinit var binding: FragmentSigninBinding

    private val viewModel: SignInViewModel by viewModels()

    /**
     * Cast from the host context in onAttach and read whenever a login callback state is observed.
     */
    private lateinit var onboardingListener: OnboardingListener

    @Inject
    lateinit var loginEventManager: LoginEventManager

    @Inject
    lateinit var preferenceCore: PreferenceCore

    /**
     * Created once on first use, so the context is read only when the dialog is first shown or
     * dismissed, not at construction.
     */
    private val evretroProgressDialog by lazy { EvretroProgressDialog.newInstance(requireContext()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_signin, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three setups read the binding, which exists by the time onViewCreated runs.
        setupOnClickListeners()
        setupValidators()
        setupObservers()
    }


    private fun setupObservers() {
        // Every observer is bound to viewLifecycleOwner, so callbacks stop when the view is
        // destroyed and never touch a binding from an earlier view.
        viewModel.isFormValid.observe(viewLifecycleOwner) { isEnabled ->
            binding.onbSigninLoginButton.isEnabled = isEnabled
        }

        viewModel.isConnectionAvailable.observe(viewLifecycleOwner) { notOnline ->
            showToast(getString(R.string.not_online))
        }

        viewModel.isLoadingLiveData.observe(viewLifecycleOwner) { isLoading ->
            handleProgressbar(isLoading, requireContext().getString(R.string.checking_identity))
        }

        viewModel.viewLoginEvent.observe(viewLifecycleOwner) {
            loginEventManager.handleLoginEvents(it)
        }

        // checkState runs first, so the dialog is already closed for most states before the
        // listener acts on them.
        viewModel.loginCallBackState.observe(viewLifecycleOwner) {
            checkState(it)
            onboardingListener.handleLoginCallBackState(it)
        }
    }

    private fun checkState(loginCallBackState: LoginCallBackState) {
        // SubscribeBackState keeps the dialog in its current state, while every other state hides
        // it.
        when (loginCallBackState) {
            is LoginCallBackState.SubscribeBackState -> {
                //do nothing
            }
            else -> {
                handleProgressbar(false)
            }
        }
    }

    private fun setupValidators() {
        binding.onbSigninEmailAddressTextField.apply {
            val existingValidator = EvretroValidator(
                mutableListOf(
                    EvretroRule.Email(getString(R.string.onboarding_sign_up_invalid_email)) { input ->
                        if (input.isBlank()) return@Email false
                        val emailPattern = Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}")
                        return@Email emailPattern.containsMatchIn(input)
                    }
                )
            ) { isValid, currentText ->
                if (isValid) viewModel.setEmail(currentText)
                else viewModel.setEmail("")
            }
            addValidator(existingValidator)
        }

        binding.onbSigninPasswordTextView.apply {
            val existingValidator = EvretroValidator(
                mutableListOf(
                    EvretroRule.Password(getString(R.string.onboarding_signup_not_valid_field)) { input ->
                        return@Password true
                    }
                )
            ) { isValid, currentText ->
                if (isValid) viewModel.setPassword(currentText)
                else viewModel.setPassword("")
            }
            addValidator(existingValidator)
        }
    }

    private fun setupOnClickListeners() {
        binding.onbSigninForgotPasswordTextView.setOnClickListener {
            startActivity(Intent(requireContext(), ForgotPasswordActivity::class.java))
        }

        // Goes to the sign-up destination through the generated navigation directions.
        binding.onbSigninEmailLoginButton.setOnClickListener {
            findNavController().navigate(SignInFragmentDirections.actionSignInFragmentToSignupFragment())
        }

        binding.onbSigninLoginButton.setOnClickListener {
            viewModel.doEmailLogin()
        }
    }

    private fun showToast(message: String, duration: Int = Toast.LENGTH_LONG) {
        Toast.makeText(requireContext(), message, duration).show()
    }

    /**
     * The message is used only when showing the dialog; dismissing ignores it, which is why
     * checkState omits it.
     */
    private fun handleProgressbar(isLoading: Boolean, loadingMessage: String? = null) {
        if (isLoading) evretroProgressDialog.showDialog(loadingMessage)
        else evretroProgressDialog.dismissDialog()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // If the host does not implement OnboardingListener, the ClassCastException is logged
            // here instead of being thrown.
            onboardingListener = context as OnboardingListener
        } catch (exception: ClassCastException) {
            EvretroLog.LogError(SignInFragment::class.simpleName, exception)
        }
    }


}
