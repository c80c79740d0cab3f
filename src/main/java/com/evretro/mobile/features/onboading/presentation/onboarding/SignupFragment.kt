/*
 * Drives the account sign-up screen: it collects name, email, password, postal code and an
 * optional veteran member ID, switches field labels, validation and legal links between a US and a
 * Canadian layout, and sends the form to SignupViewModel. Text validators and checkbox listeners
 * push each field's validity into the view model, and an observer on isFormValid enables the
 * sign-up button. A tap calls createEmailAccount or createSocialAccount. Success runs
 * configureFirstLogin. Once that first-login step finishes, whether it succeeds or fails, email
 * sign-ups do a silent login through SilentLoginCompletionListener and social sign-ups go straight
 * to the success screen. Rx work from these calls is held in disposableManager and cleared when
 * the view is destroyed.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputEditText
import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.component.DisposableManager
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.CreateAccountEvent
import com.evretro.mobile.core.analytics.model.LoginEvent
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.core.analytics.model.ScreenName
import com.evretro.mobile.databinding.FragmentSignupBinding
import com.evretro.mobile.features.onboading.presentation.onboarding.model.CountrySelection
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignupViewModel
import com.evretro.mobile.model.customer.UserProfile
import com.evretro.mobile.network.util.SupportLinks
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity
import com.evretro.mobile.presentation.extensions.setSpan
import com.evretro.mobile.presentation.extensions.setVisibleIf
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.SilentLoginCompletionListener
import com.evretro.mobile.presentation.util.applyLinkClickableStyle
import com.evretro.mobile.presentation.util.getClickableSpan
import com.evretro.mobile.presentation.widget.EvretroProgressDialog
import com.evretro.mobile.widgets.textfields.validators.EvretroRule
import com.evretro.mobile.widgets.textfields.validators.EvretroValidator
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.Disposable
import java.util.Locale
import javax.inject.Inject

/**
 * Acts as SilentLoginCompletionListener.ICallbacks for the silent login after an email sign-up, so
 * that login can hand back its subscriptions, hide the progress dialog or request navigation to
 * the success screen.
 */
@AndroidEntryPoint
class SignupFragment : Hilt_SignupFragment(), SilentLoginCompletionListener.ICallbacks {

    @Inject
    lateinit var analyticsCore: AnalyticsCore

    /**
     * Owns every subscription started by the create-account calls and the silent login;
     * onDestroyView clears it so pending work stops when the view goes away.
     */
    @Inject
    lateinit var disposableManager: DisposableManager

    private lateinit var binding: FragmentSignupBinding
    /**
     * Created on the first handleProgressbar call, not at construction, because requireContext()
     * only works once the fragment is attached. All loading sources share this one dialog.
     */
    private val evretroProgressDialog by lazy {
        EvretroProgressDialog.newInstance(requireContext())
    }
    /**
     * Stays empty unless the arguments carry a social profile; only the social create path passes
     * it on.
     */
    private var socialLoginAccessToken: String = ""

    /**
     * 0 is the email path throughout this class, and any other value is a social login type copied
     * from the incoming profile. It picks the branch in the account-creation observer and in
     * createAccountNavigateToNextActivity.
     */
    internal var socialLoginType: Int = 0

    /**
     * Set by setupUSScreen or setupCAScreen and read in configureScreenByLocale right after, so it
     * must be assigned before the postal-code validator is built or the lateinit access throws.
     */
    private lateinit var zipcodeRule: EvretroRule

    private val viewModel: SignupViewModel by viewModels()

    /**
     * Registered as a field initializer because an Activity Result launcher has to be registered
     * before the fragment is started. A cancelled or failed result leaves the form and the chosen
     * country unchanged.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Old postal code, veteran ID and terms acceptance are cleared before the new country
            // is applied, because their format and the legal text differ by country.
            resetChangeCountryState()
            // A missing extra gives null, and the current locale is then kept.
            val selectedCountry = result.data?.extras?.getParcelable<CountrySelection>(CountrySelectionActivity.SELECTED_COUNTRY_DATA)
            selectedCountry?.let { viewModel.setSelectedLocale(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_signup, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before setupObservers so that selectedLocaleLiveData has a value and the country
        // layout is applied as soon as the observer attaches.
        viewModel.initializeDefaultCountry()

        setupAccessibility()
        setupClickListeners()
        setupChangeListeners()
        // Must run before setupValidators and setupObservers so that socialLoginType and the
        // prefilled fields are set before validation or account results can arrive.
        setupScreenIfHasArguments()
        setupObservers()
        setupValidators()
    }

    private fun setupAccessibility() {
        binding.onbSignupFirstNameTextInput.setAccessibilityWhenUsingHint(getString(R.string.create_account_first_name_signup_accessibility))
        binding.onbSignupLastNameTextInput.setAccessibilityWhenUsingHint(getString(R.string.create_account_last_name_signup_accessibility))
        binding.onbSignupEmailTextField.setAccessibilityWhenUsingHint(getString(R.string.onboarding_signup_email_address_accessibility))
        binding.onbSignupPasswordTextField.setAccessibilityWhenUsingHint(getString(R.string.onboading_signup_password_accessibility))
        binding.onbSignupVeteranMemberIdTextInput.setAccessibilityWhenUsingHint(getString(R.string.onboading_signup_member_id_accessibility))
        // onbSignupPostalCodeTextInput accessibility is configured per country in setupUSScreen/setupCAScreen

        ViewCompat.replaceAccessibilityAction(
            binding.onbFlagTextViewButton,
            AccessibilityActionCompat.ACTION_CLICK,
            getText(R.string.onboarding_signup_country_accessibility_action_description), null
        )
    }

    /**
     * Prefills the names from the social profile. The validators are attached only later in
     * onViewCreated, so validity is pushed to the view model directly here rather than through a
     * text watcher.
     */
    private fun configureCreateSocialAccountFields(userProfile: UserProfile) {
        binding.onbSignupFirstNameTextInput.findViewById<TextInputEditText>(R.id.edit_text_field).setText(userProfile.firstName)
        viewModel.setFirstName(true, userProfile.firstName)

        binding.onbSignupLastNameTextInput.findViewById<TextInputEditText>(R.id.edit_text_field).setText(userProfile.lastName)
        viewModel.setLastName(true, userProfile.lastName)

        // Email and password are hidden on the social path, whose create call sends the login type
        // and access token instead.
        binding.onbSignupEmailTextField.setVisibleIf(false)
        binding.onbSignupPasswordTextField.setVisibleIf(false)
    }

    /**
     * Wires the screen's state: form validity gates the button, account creation leads on to
     * first-login configuration, locale changes rebuild the country layout, and several sources
     * toggle the shared progress dialog.
     */
    private fun setupObservers() {
        viewModel.isFormValid.observe(viewLifecycleOwner) {
            binding.onbSignupButton.isEnabled = it
        }

        // On success the create-account analytics event is tracked and the flow branches on
        // socialLoginType. On error the failure is logged with PAGE_TYPE and shown in an error
        // dialog. The loading state drives the progress dialog.
        viewModel.accountCreationLiveData.observe(viewLifecycleOwner) {
            it.handleIt(onSuccess = { isLoyaltyAvailable ->
                trackCreateAccountAnalyticsEvent()
                when (socialLoginType) {
                    // For example, an email sign-up keeps socialLoginType at 0 and goes to
                    // finishEmailAccountCreation, while a profile whose loginType is 2 goes to
                    // finishSocialAccountCreation.
                    0 -> finishEmailAccountCreation(isLoyaltyAvailable)
                    else -> finishSocialAccountCreation(isLoyaltyAvailable)
                }
            }, onFailure = { evretroError ->
                analyticsCore.trackErrorModelEvent(
                    "error",
                    evretroError.message,
                    false,
                    evretroError.message,
                    evretroError.message,
                    PAGE_TYPE
                )

                requireContext().let { context ->
                    AlertUtil.errorDialog(
                        context,
                        evretroError.message
                    )
                }.show()
            }, isLoading = { isLoading ->
                handleProgressbar(isLoading)
            })
        }

        // Failure here is logged and then ignored: both success and error move on to
        // createAccountNavigateToNextActivity, so a failed first-login configuration never blocks
        // the user.
        viewModel.firstLoginConfigurationLiveData.observe(viewLifecycleOwner) { state ->
            state.handleIt(
                onSuccess = {
                    createAccountNavigateToNextActivity()
                },
                onFailure = { evretroError ->
                    analyticsCore.trackErrorModelEvent(
                        "error", evretroError.message, false, "", "", ""
                    )
                    createAccountNavigateToNextActivity()
                },
                isLoading = { isLoading ->
                    handleProgressbar(isLoading)
                },
            )
        }

        // configureScreenByLocale runs on every emission, including the one after
        // initializeDefaultCountry and each one after a country pick.
        viewModel.selectedLocaleLiveData.observe(viewLifecycleOwner) {
            configureScreenByLocale(it)
        }

        // This and the two loading callbacks above all show or dismiss the same dialog, so the
        // most recent call decides whether it is visible.
        viewModel.shouldShowLoadingLiveData.observe(viewLifecycleOwner) {
            handleProgressbar(it)
        }
    }

    internal fun finishSocialAccountCreation(isLoyaltyAvailable: Boolean) {
        //Analytics
        LoginEvent().apply {
            method = socialLoginType
            setCompleted()
        }.also {
            analyticsCore.trackEvent(it)
        }
        // The social login type is reported as the sign-up method, with the country taken from the
        // view model's user profile.
        analyticsCore.trackSignUpEvent(
            socialLoginType,
            viewModel.userProfile.cntry,
            EvretroApplication.getInstance()
        )

        // The first-login result comes back through firstLoginConfigurationLiveData, which then
        // triggers navigation.
        viewModel.configureFirstLogin(isLoyaltyAvailable, socialLoginType)
    }

    internal fun finishEmailAccountCreation(isLoyaltyAvailable: Boolean) {
        // The literal 0 marks an email sign-up, the same value socialLoginType holds on this path.
        analyticsCore.trackSignUpEvent(
            0,
            viewModel.userProfile.cntry,
            requireContext()
        )

        // socialLoginType is 0 whenever this method runs, because the observer only calls it in
        // that case.
        viewModel.configureFirstLogin(isLoyaltyAvailable, socialLoginType)
    }

    /**
     * A null locale changes nothing. Any non-null locale picks a layout from its country code
     * alone, then attaches a postal-code validator built from the zipcodeRule that layout just
     * set.
     */
    private fun configureScreenByLocale(locale: Locale?) {
        locale?.let {
            // For example, en_CA and fr_CA both have country "CA" and get the Canadian layout,
            // while en_US, es_MX or any other country falls through to the US layout.
            if (Locale.CANADA.country == locale.country) {
                setupCAScreen()
            } else {
                setupUSScreen()
            }

            // The callback reports validity together with the locale, so the view model checks the
            // postal code against the country it was validated for.
            binding.onbSignupPostalCodeTextInput.addValidator(
                validator = EvretroValidator(
                    mutableListOf(zipcodeRule)
                ) { valid, error ->
                    viewModel.setPostalZipCode(valid, locale, error)
                }
            )
        }
    }

    /**
     * Canadian layout: Canadian flag on the country button, postal-code wording, veteran fields
     * hidden, Canadian legal links, and the Canadian postal-code rule.
     */
    private fun setupCAScreen() {
        binding.onbFlagTextViewButton.run {
            contentDescription = getString(R.string.onboarding_signup_country_description_ca)
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_flag_ca,
                0,
                R.drawable.ic_arrow_right,
                0
            )
        }

        binding.onbSignupPostalCodeTextInput.run {
            hint = getString(R.string.onboarding_sign_up_postal_code)
            setAccessibilityWhenUsingHint(getString(R.string.onboarding_sign_up_postal_code_accessibility))
        }

        shouldShowVeteranViews(false)

        applyCAClickableTermsLinks()

        // Assigned last, so configureScreenByLocale reads the rule for this country when it builds
        // the validator.
        zipcodeRule = EvretroRule.CAZipCode(getString(R.string.onboarding_signup_not_valid_field))
    }

    /**
     * US layout: the same steps as the Canadian one, but with ZIP-code wording, visible veteran
     * fields and the four-link US legal text.
     */
    private fun setupUSScreen() {
        binding.onbFlagTextViewButton.run {
            contentDescription = getString(R.string.onboarding_signup_country_description_us)
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_flag_us,
                0,
                R.drawable.ic_arrow_right,
                0
            )
        }

        binding.onbSignupPostalCodeTextInput.run {
            hint = getString(R.string.onboarding_sign_up_zip_code)
            setAccessibilityWhenUsingHint(getString(R.string.onboarding_sign_up_zip_code_accessibility))
        }

        shouldShowVeteranViews(true)

        applyUSClickableTermsLinks()

        // Assigned last, so configureScreenByLocale reads the rule for this country when it builds
        // the validator.
        zipcodeRule = EvretroRule.USZipCode(getString(R.string.onboarding_signup_not_valid_field))
    }

    /**
     * Each link resolves its address for the US country code at tap time and opens it in the
     * in-app browser with its own title; the California privacy link reuses the privacy-policy
     * title.
     */
    private fun applyUSClickableTermsLinks() {
        applyLinkableTermsAndPolicyTextForUS(
            textView = binding.onbSignupPolicyTermsTextView,
            termsOnClick = {
                startInnerWebBrowserActivity(
                    SupportLinks.getLinkForTypeAndCountry(
                        SupportLinks.LinkType.RewardsTermsAndConditions,
                        Locale.US.country,
                        requireContext()
                    ),
                    getString(R.string.create_account_terms_conditions_label),
                )
            },
            privacyPolicyOnClick = {
                startInnerWebBrowserActivity(
                    SupportLinks.getLinkForTypeAndCountry(
                        SupportLinks.LinkType.PrivacyPolicy,
                        Locale.US.country,
                        requireContext()
                    ),
                    getString(R.string.create_account_privacy_policy_label)
                )
            },
            financialIncentiveOnClick = {
                startInnerWebBrowserActivity(
                    SupportLinks.getLinkForTypeAndCountry(
                        SupportLinks.LinkType.FinancialIncentiveDisclosure,
                        Locale.US.country,
                        requireContext()
                    ),
                    getString(R.string.create_account_financial_incentive_disclosure_label)
                )
            },
            californiaConsumerPrivacyOnClick = {
                startInnerWebBrowserActivity(
                    SupportLinks.getLinkForTypeAndCountry(
                        SupportLinks.LinkType.PrivacyPolicyCCPA,
                        Locale.US.country,
                        requireContext()
                    ),
                    getString(R.string.create_account_privacy_policy_label)
                )
            },
        )
    }

    /**
     * Builds the US consent sentence from eight string resources joined by single spaces, then
     * marks four of those parts as clickable in the same dark gray.
     */
    private fun applyLinkableTermsAndPolicyTextForUS(
        textView: TextView,
        termsOnClick: () -> Unit,
        privacyPolicyOnClick: () -> Unit,
        financialIncentiveOnClick: () -> Unit,
        californiaConsumerPrivacyOnClick: () -> Unit,
    ) {
        val firstPart = requireContext().getString(R.string.onboarding_signup_terms_us_first_part)
        val termsPart = requireContext().getString(R.string.onboarding_signup_terms_us_terms)
        val andPart = requireContext().getString(R.string.onboarding_signup_terms_us_and)
        val privacyPart = requireContext().getString(R.string.onboarding_signup_terms_us_privacy)
        val secondPart = requireContext().getString(R.string.onboarding_signup_terms_us_second_part)
        val financialIncentivePart = requireContext().getString(R.string.onboarding_signup_terms_us_financial_incentive)
        val thirdPart = requireContext().getString(R.string.onboarding_signup_terms_us_third_part)
        val californiaPrivacyPart = requireContext().getString(R.string.onboarding_signup_terms_us_california_privacy)

        // Each span below is placed by the text of its part, so every linked part has to appear in
        // this joined string.
        val text = "$firstPart $termsPart $andPart $privacyPart $secondPart $financialIncentivePart " +
                "$thirdPart $californiaPrivacyPart"

        val linkColor = requireContext().getColor(R.color.evretro_dark_gray)

        // The four setSpan calls are chained, each adding one clickable span to the result of the
        // previous call.
        textView.text = text
            .setSpan(
                getClickableSpan(
                    onClick = termsOnClick,
                    linkColor = linkColor
                ),
                termsPart,
            )
            .setSpan(
                getClickableSpan(
                    onClick = privacyPolicyOnClick,
                    linkColor = linkColor
                ),
                privacyPart,
            )
            .setSpan(
                getClickableSpan(
                    onClick = financialIncentiveOnClick,
                    linkColor = linkColor
                ),
                financialIncentivePart,
            )
            .setSpan(
                getClickableSpan(
                    onClick = californiaConsumerPrivacyOnClick,
                    linkColor = linkColor
                ),
                californiaPrivacyPart,
            )

        // Applied after the text is set, so the clickable spans respond to taps.
        textView.applyLinkClickableStyle()
    }

    private fun applyCAClickableTermsLinks() {
        applyLinkableTermsAndPolicyTextForCA(
            textView = binding.onbSignupPolicyTermsTextView,
            privacyPolicyOnClick = {
                startInnerWebBrowserActivity(
                    SupportLinks.getLinkForTypeAndCountry(
                        SupportLinks.LinkType.PrivacyPolicy,
                        Locale.CANADA.country,
                        requireContext()
                    ),
                    getString(R.string.create_account_privacy_policy)
                )
            },
            evretroRewardsOnClick = {
                startInnerWebBrowserActivity(
                    SupportLinks.getLinkForTypeAndCountry(
                        SupportLinks.LinkType.RewardsTermsAndConditions,
                        Locale.CANADA.country,
                        requireContext()
                    ),
                    getString(R.string.create_account_rewards_terms_and_conditions)
                )
            }
        )
    }

    /**
     * Builds the shorter Canadian consent sentence with two linked parts, privacy policy and
     * rewards terms, in the same link color as the US text.
     */
    private fun applyLinkableTermsAndPolicyTextForCA(
        textView: TextView,
        privacyPolicyOnClick: () -> Unit,
        evretroRewardsOnClick: () -> Unit,
    ) {
        val firstPart =
            requireContext().getString(R.string.onboarding_signup_terms_ca_first_part)
        val privacyPolicyPart =
            requireContext().getString(R.string.onboarding_signup_terms_ca_privacy)
        val evretroRewardsPart =
            requireContext().getString(R.string.onboarding_signup_terms_ca_rewards)
        val secondPart =
            requireContext().getString(R.string.onboarding_signup_terms_ca_second_part)

        // The linked parts are joined by two spaces, not one.
        val text =
            "$firstPart  $privacyPolicyPart  $evretroRewardsPart $secondPart"

        val linkColor = requireContext().getColor(R.color.evretro_dark_gray)

        textView.text = text.setSpan(
            getClickableSpan(
                onClick = privacyPolicyOnClick,
                linkColor = linkColor
            ),
            privacyPolicyPart,
        ).setSpan(
            getClickableSpan(
                onClick = evretroRewardsOnClick,
                linkColor = linkColor
            ),
            evretroRewardsPart,
        )

        textView.applyLinkClickableStyle()
    }

    /**
     * Every legal link on this screen opens through this method with a resolved address and a
     * display title.
     */
    private fun startInnerWebBrowserActivity(linkUrl: String, title: String) {
        val webViewIntent = Intent(activity, InnerWebBrowserActivity::class.java).apply {
            putExtra(InnerWebBrowserActivity.WEB_BROWSER_URL, linkUrl)
            putExtra(InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY, false)
            putExtra(InnerWebBrowserActivity.WEB_BROWSER_TITLE, title)
            // With CLEAR_TOP and SINGLE_TOP, an InnerWebBrowserActivity already in the task is
            // brought to the front and handed the new intent, so repeated taps do not stack
            // copies.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        startActivity(webViewIntent)
    }

    /**
     * Shows or hides the veteran label and member-ID field together. The US layout shows them and
     * the Canadian layout hides them.
     */
    private fun shouldShowVeteranViews(isVisible: Boolean) {
        binding.onbSignupVeteransTextView.setVisibleIf(isVisible)
        binding.onbSignupVeteranMemberIdTextInput.setVisibleIf(isVisible)
    }

    /**
     * Email accounts first sign in silently; this fragment, as the listener's callbacks, then
     * receives goToAccountCreationSuccessActivity or hideProgressBar. Social accounts skip the
     * login and navigate at once.
     */
    internal fun createAccountNavigateToNextActivity() {
        when (socialLoginType) {
            0 -> {
                val completionListener = SilentLoginCompletionListener(requireContext(), this)
                viewModel.doLogin(completionListener)
            }
            else -> goToAccountCreationSuccessActivity()
        }
    }

    /**
     * Subscriptions started by the silent login are added to the same manager as the create calls,
     * so onDestroyView clears them too.
     */
    override fun handleOnSubscribe(disposable: Disposable) {
        disposableManager.add(disposable)
    }

    /**
     * The user profile is passed to the success screen as a navigation argument. The dialog is
     * dismissed after navigating so that no loading dialog stays on screen.
     */
    override fun goToAccountCreationSuccessActivity() {
        val action = SignupFragmentDirections.actionSignupFragmentToSignUpSuccessFragment(viewModel.userProfile)
        findNavController().navigate(action)

        handleProgressbar(false)
    }

    override fun hideProgressBar() {
        handleProgressbar(false)
    }

    /**
     * Fires the completed create-account event before either finish method runs, for email and
     * social sign-ups alike.
     */
    internal fun trackCreateAccountAnalyticsEvent() {
        CreateAccountEvent().apply {
            setCompleted()
        }.also {
            analyticsCore.trackEvent(it)
        }
    }

    /**
     * true shows the shared dialog and false dismisses it. The first call of either kind creates
     * the dialog.
     */
    internal fun handleProgressbar(isVisible: Boolean) {
        if (isVisible)
            evretroProgressDialog.showDialog()
        else
            evretroProgressDialog.dismissDialog()
    }

    /**
     * Checkbox states go straight to the view model, which folds them into isFormValid.
     */
    private fun setupChangeListeners() {
        binding.onbSignupSaveMoneyCheckBox.setOnCheckedChangeListener{ _, isChecked ->
            viewModel.isSaveMoneyChecked(isChecked)
        }

        binding.onbSignupPolicyTermsCheckBox.setOnCheckedChangeListener { _, isChecked ->
            viewModel.isTermsAndPolicyChecked(isChecked)
        }
    }

    /**
     * Attaches one rule per text field; each validator reports its verdict and error text to the
     * matching view-model setter. The postal-code validator is added separately per country in
     * configureScreenByLocale.
     */
    private fun setupValidators() {
        binding.onbSignupFirstNameTextInput.addValidator(
            validator = EvretroValidator(
                mutableListOf(
                    EvretroRule.NotEmpty(getString(R.string.error_required)),
                )
            ) { valid, error ->
                viewModel.setFirstName(valid, error)
            }
        )
        binding.onbSignupLastNameTextInput.addValidator(
            validator = EvretroValidator(
                mutableListOf(
                    EvretroRule.NotEmpty(getString(R.string.error_required))
                )
            ) { valid, error ->
                viewModel.setLastName(valid, error)
            }
        )
        binding.onbSignupPasswordTextField.addValidator(
            validator = EvretroValidator(
                mutableListOf(
                    EvretroRule.Password(getString(R.string.onboarding_signup_not_valid_field))
                )
            ) { valid, error ->
                viewModel.setPassword(valid, error)
            }
        )
        binding.onbSignupEmailTextField.addValidator(
            validator = EvretroValidator(
                mutableListOf(
                    EvretroRule.Email(getString(R.string.onboarding_sign_up_invalid_email))
                )
            ) { valid, error ->
                viewModel.setEmail(valid, error)
            }
        )
    }

    /**
     * The flag button opens country selection. setSafeOnClickListener guards the submit button,
     * and the button is enabled only while isFormValid is true.
     */
    private fun setupClickListeners() {
        binding.onbFlagTextViewButton.setOnClickListener {
            launchCountrySelection(it)
        }

        binding.onbSignupButton.setSafeOnClickListener {
            // The veteran ID has no validator and is read straight from its text field at submit
            // time; null text becomes an empty string.
            val veteranMemberId = binding.onbSignupVeteranMemberIdTextInput
                .findViewById<TextInputEditText>(R.id.edit_text_field)
                .text
                ?.toString() ?: ""

            viewModel.setVeteranMember(veteranMemberId)

            // The signup type is CreateSocialAccount only when setupScreenIfHasArguments found a
            // profile; every other type takes the email path.
            when (viewModel.signupType) {
                SignupViewModel.SignupType.CreateSocialAccount -> {
                    viewModel.createSocialAccount(disposableManager, socialLoginType, socialLoginAccessToken)
                }
                else -> {
                    viewModel.createEmailAccount(disposableManager)
                }
            }
        }
    }

    /**
     * Passing viewModel selected country to be shown as default value
     * resultLauncher gets the user selection from CountrySelectionActivity
     */
    private fun launchCountrySelection(view: View) {
        // The current locale goes in as the preselected entry, and resultLauncher's callback reads
        // back the choice.
        val intent = Intent(requireContext(), CountrySelectionActivity::class.java).apply {
            putExtra(CountrySelectionActivity.SELECTED_COUNTRY, viewModel.getSelectedLocale())
        }

        resultLauncher.launch(intent)
    }

    /**
     * A social-login profile in the arguments switches the screen to social mode, stores its login
     * type and token, and prefills the fields. Without one, the email defaults stay.
     */
    private fun setupScreenIfHasArguments() {
        val userProfile: UserProfile? = arguments?.getParcelable(OnBoardingActivity.ONBOARDING_USER_PROFILE_KEY)
        userProfile?.let {
            viewModel.signupType = SignupViewModel.SignupType.CreateSocialAccount
            socialLoginType = it.loginType
            socialLoginAccessToken = it.token
            configureCreateSocialAccountFields(it)
        }
    }

    /**
     * Reset country change views states.
     */
    private fun resetChangeCountryState() {

        // The field is cleared and reported as a valid empty value, so a code entered for the
        // previous country is not carried over.
        binding.onbSignupPostalCodeTextInput.run {
            findViewById<TextInputEditText>(R.id.edit_text_field).setText("")
            viewModel.setPostalZipCode(isValid = true, value = "")
        }

        binding.onbSignupVeteranMemberIdTextInput.run {
            findViewById<TextInputEditText>(R.id.edit_text_field).setText("")
        }

        // Unchecking fires the checkbox listener, which records the terms as not accepted, so the
        // user must accept the new country's terms again.
        binding.onbSignupPolicyTermsCheckBox.isChecked = false
        viewModel.setVeteranMember("")
    }

    /**
     * Pending create and login subscriptions are dropped before the view is destroyed, so their
     * callbacks do not reach a view that no longer exists.
     */
    override fun onDestroyView() {
        if(!disposableManager.isDisposed) {
            disposableManager.clear()
        }
        super.onDestroyView()
    }

    /**
     * Runs on every resume, so the screen view is logged again each time the user returns, for
     * example after country selection or the browser.
     */
    override fun onResume() {
        super.onResume()
        analyticsCore.trackScreenView(
            ScreenName.SIGN_UP_DETAIL,
            this::class.java.simpleName,
            ScreenName.SIGN_UP_DETAIL,
            PageType.ONBOARDING.value
        )
    }

    /**
     * PAGE_TYPE labels errors from account creation only; first-login errors are logged with empty
     * fields.
     */
    companion object {
        private const val PAGE_TYPE = "account creation"
    }
}
