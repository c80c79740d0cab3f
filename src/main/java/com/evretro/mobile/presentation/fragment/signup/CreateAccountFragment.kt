/*
 * Collects sign-up details in a form, checks them as the user types and leaves fields, and hands
 * the finished data to the hosting activity. Flags from newInstance choose the loyalty wording,
 * social mode (which hides the name, email, password and VA fields and skips the
 * password-requirement load) and the country that drives postal rules. initView can start two
 * async loads, password requirements and currency options, which share one progress dialog that
 * closes only when both flags are clear or either load fails. Every edit and switch toggle
 * recomputes the save button through shouldEnableButton, while focus loss runs isValid with errors
 * shown. On save, the fields are mapped into a UserProfile and passed with the password, VA ID and
 * switch states to ActivityCallbacks.createAccount.
 */
package com.evretro.mobile.presentation.fragment.signup

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.feature.canada.CanadaFeatureDecision
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.model.customer.BootstrapProfile
import com.evretro.mobile.model.customer.UserProfile
import com.evretro.mobile.presentation.activity.TermsAndConditionsActivity
import com.evretro.mobile.presentation.fragment.EvretroFragment
import com.evretro.mobile.presentation.model.AvailableCurrencies
import com.evretro.mobile.presentation.util.LinkTouchMovementMethod
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.util.TouchableSpan
import com.evretro.mobile.presentation.util.ValidPostalCodeUtil
import com.evretro.mobile.presentation.widget.BetterSwitchCompat
import com.evretro.mobile.presentation.widget.IntroRegularTextView
import com.evretro.mobile.presentation.widget.OpenSansRegularTextView
import com.evretro.mobile.presentation.widget.SelectionDialogFragment
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import com.evretro.mobile.presentation.widget.EvretroTextInputLayout
import com.evretro.mobile.presentation.widget.actiondialog.ActionItem

import io.reactivex.disposables.Disposable

import java.util.Currency
import java.util.Locale

/**
 * The fragment is itself the listener for text, focus, switch, click and selection-dialog events,
 * and each handler works out which widget fired by comparing the source view's identity against
 * views looked up by ID.
 */
class CreateAccountFragment : EvretroFragment(), TextWatcher, View.OnFocusChangeListener,
    CompoundButton.OnCheckedChangeListener, View.OnClickListener, SelectionDialogFragment.SelectionItemClickedListener {

    private lateinit var mCustomerCore: CustomerCore
    private lateinit var mCanadaFeature: CanadaFeatureDecision
    private lateinit var analyticsCore: AnalyticsCore
    /**
     * Assigned by newInstance and restored from the fragment arguments in populateArguments,
     * which reads it before the view is set up.
     */
    private lateinit var mArguments: Bundle

    /**
     * Holds the six required fields that shouldEnableButton walks; the VA ID field is left out
     * because it is required only while its switch is on.
     */
    private val mInputLayouts: MutableList<EvretroTextInputLayout> = ArrayList()

    private var mIsLoyaltyFlow: Boolean = false
    private var mIsSocialLogin: Boolean = false
    /**
     * Starts as US in populateArguments and is replaced by the country passed to newInstance; it
     * drives the postal rules, the flag, the terms extra and the currency load.
     */
    private lateinit var mSelectedCountry: Locale
    /**
     * Set only after the currency load succeeds (to the default currency's key) or when the user
     * picks an option in the selection dialog.
     */
    private lateinit var mSelectedCurrencyLocale: Locale

    /**
     * Both loading flags let dismissLoadingDialog keep the shared dialog up until the second of
     * the two loads has finished.
     */
    private var mLoadingPasswordRequirements: Boolean = false
    private var mLoadingCurrencyOptions: Boolean = false

    /**
     * Filled only on a successful currency load; the selection items, onSelectionItemClicked and
     * getSelectedCurrencyOption all index into its currencyOptions keys.
     */
    private lateinit var mAvailableCurrencies: AvailableCurrencies

    /**
     * Set in onAttach only when the host implements ActivityCallbacks; createAccount reads it when
     * the form is submitted.
     */
    private lateinit var activityCallbacks: ActivityCallbacks

    override fun getFragmentTag(): String {
        return FRAGMENT_TAG
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ActivityCallbacks) {
            this.activityCallbacks = context
        }
    }

    /**
     * The core instances are fetched first and populateArguments runs before initView, because
     * initView's loads and layout choices read mCustomerCore, mCanadaFeature, the social flag and
     * the country.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_account_details, container, false)
        mCustomerCore = CoreConfig.customerCoreInstance()
        mCanadaFeature = CoreConfig.featureDecisionInstance().canadaDecision
        analyticsCore = CoreConfig.buildAnalyticsCore()
        populateArguments()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mInputLayouts.clear()
        mInputLayouts.add(requireView().findViewById(R.id.create_account_first_name_input_layout))
        mInputLayouts.add(requireView().findViewById(R.id.create_account_last_name_input_layout))
        mInputLayouts.add(requireView().findViewById(R.id.create_account_email_address_input_layout))
        mInputLayouts.add(requireView().findViewById(R.id.create_account_password_input_layout))
        mInputLayouts.add(requireView().findViewById(R.id.create_account_confirm_password_input_layout))
        mInputLayouts.add(requireView().findViewById(R.id.account_details_postal_input_layout))
        requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_first_name_input_layout)
            .addTextChangedListener(this)
        requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_last_name_input_layout)
            .addTextChangedListener(this)
        requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_email_address_input_layout)
            .addTextChangedListener(this)
        requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_password_input_layout)
            .addTextChangedListener(this)
        requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_confirm_password_input_layout)
            .addTextChangedListener(this)
        requireView().findViewById<EvretroTextInputLayout>(R.id.account_details_postal_input_layout)
            .addTextChangedListener(this)
        // The VA ID field gets the same text and focus listeners as the required fields, so typing
        // an ID also refreshes the save button even though the field is not in mInputLayouts.
        requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_veterans_advantage_id_input_layout)
            .addTextChangedListener(this)
        requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_first_name_input_layout)
            .onFocusChangeListener = this
        requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_last_name_input_layout)
            .onFocusChangeListener = this
        requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_email_address_input_layout)
            .onFocusChangeListener = this
        requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_password_input_layout)
            .onFocusChangeListener = this
        requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_confirm_password_input_layout)
            .onFocusChangeListener = this
        requireView().findViewById<EvretroTextInputLayout>(R.id.account_details_postal_input_layout)
            .onFocusChangeListener = this
        requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_veterans_advantage_id_input_layout)
            .onFocusChangeListener = this
        requireView().findViewById<BetterSwitchCompat>(R.id.create_account_veterans_advantage_switch)
            .setOnCheckedChangeListener(this)
        requireView().findViewById<BetterSwitchCompat>(R.id.create_account_terms_switch)
            .setOnCheckedChangeListener(this)
        requireView().findViewById<LinearLayout>(R.id.account_details_currency_layout).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.account_details_save_button).setOnClickListener(this)
        initView()
    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    /**
     * Every edit in any of the seven watched fields recomputes the button without showing errors,
     * so the user is not flagged while still typing.
     */
    override fun afterTextChanged(editable: Editable) {
        requireView().findViewById<Button>(R.id.account_details_save_button).isEnabled = shouldEnableButton()
    }

    /**
     * Validation with visible errors runs only when a field loses focus; gaining focus is ignored.
     */
    override fun onFocusChange(view: View, isFocused: Boolean) {
        if (isFocused) {
            return
        }
        if (view is EvretroTextInputLayout) {
            isValid(view, true)
        }
        // After the postal field is validated it is also rewritten into its scrubbed form, but
        // only when the code passes validation.
        if (view === requireView().findViewById<View>(R.id.account_details_postal_input_layout)) {
            scrubPostalInputIfValid()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView === requireView().findViewById<View>(R.id.create_account_veterans_advantage_switch)) {
            veteransAdvantageOnCheckChanged(isChecked)
        } else if (buttonView === requireView().findViewById<View>(R.id.create_account_terms_switch)) {
            termsSwitchOnCheckChanged()
        }
    }

    /**
     * The save click checks shouldEnableButton again, so createAccount runs only when the form is
     * valid at the moment of the tap.
     */
    override fun onClick(view: View) {
        if (view === requireView().findViewById<View>(R.id.account_details_save_button) && shouldEnableButton()) {
            createAccount()
        } else if (view === requireView().findViewById<View>(R.id.account_details_currency_layout)) {
            promptForCurrencyOption()
        }
    }

    /**
     * The action ID is the position given in getCurrencySelectActionItems, and this list is
     * rebuilt from the same keys, so the index selects the same locale as long as the key order
     * has not changed. For example, with keys [CA, US] an actionId of 1 selects the US locale; IDs
     * past the end are ignored.
     */
    override fun onSelectionItemClicked(actionItem: ActionItem) {
        val availableCurrencyOptions: MutableList<Locale> = ArrayList(mAvailableCurrencies.currencyOptions.keys)
        if (actionItem.actionId!! >= availableCurrencyOptions.size) {
            return
        }
        mSelectedCurrencyLocale = availableCurrencyOptions[actionItem.actionId!!]
        populateCurrencyText()
    }

    private fun populateArguments() {
        arguments?.let { mArguments = it }
        mSelectedCountry = Locale.US
        mIsLoyaltyFlow = mArguments.getBoolean(IS_LOYALTY_FLOW_ARGUMENT)
        mIsSocialLogin = mArguments.getBoolean(IS_SOCIAL_LOGIN_ARGUMENT)
        mSelectedCountry = getSelectedCountryOrDefault(mArguments, mSelectedCountry)
    }

    /**
     * A non-empty code becomes a country-only Locale with an empty language, for example "CA"
     * gives Locale("", "CA"), whose country matches Locale.CANADA.country in the later checks. A
     * missing or empty string keeps the default.
     */
    private fun getSelectedCountryOrDefault(arguments: Bundle, defaultLocale: Locale): Locale {
        var localeToReturn: Locale = defaultLocale
        arguments.getString(SELECTED_COUNTRY_ARGUMENT, null)?.let {
            if (!it.isEmpty()) {
                localeToReturn = Locale("", it)
            } else {
                localeToReturn = defaultLocale
            }
        }
        return localeToReturn
    }

    /**
     * Social mode hides fields before anything else, so the visibility-based checks in isValid
     * skip them from the start.
     */
    private fun initView() {
        hideBasedOnIsSocial()
        setDescriptionText()
        loadPasswordRequirements()
        loadCurrencyOptions()
        populateActualZipCodeIfAllowed()
        assignPostalInputType()
        initTermsText()
        showHideCanadaFeatures()
        populateCountryView()
    }

    /**
     * Hidden inputs count as valid in isValid, so in social mode the remaining checks that gate
     * the save button are the postal code and the terms switch.
     */
    private fun hideBasedOnIsSocial() {
        if (!mIsSocialLogin) {
            return
        }
        requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_first_name_input_layout).visibility =
            View.GONE
        requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_last_name_input_layout).visibility =
            View.GONE
        requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_email_address_input_layout).visibility =
            View.GONE
        requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_password_input_layout).visibility =
            View.GONE
        requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_confirm_password_input_layout).visibility =
            View.GONE
        requireView().findViewById<IntroRegularTextView>(R.id.create_account_password_requirements).visibility =
            View.GONE
        requireView().findViewById<BetterSwitchCompat>(R.id.create_account_veterans_advantage_switch).visibility =
            View.GONE
        requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_veterans_advantage_id_input_layout).visibility =
            View.GONE
        requireView().findViewById<BetterSwitchCompat>(R.id.create_account_wendymail_opt_in_switch).visibility =
            View.GONE
    }

    private fun setDescriptionText() {
        // The loyalty flow and the regular flow show different explanatory text above the form.
        val loyaltyResourceId = if (mIsLoyaltyFlow) R.string.create_account_loyalty_description else R.string.create_account_description
        requireView().findViewById<OpenSansRegularTextView>(R.id.account_details_description_text)
                .setText(loyaltyResourceId)
    }

    /**
     * The clickable span covers the terms string's position inside the full message, so the terms
     * string must occur within the message text for the span range to be valid.
     */
    private fun initTermsText() {
        val message: String = getString(R.string.create_account_terms)
        val terms: String = getString(R.string.terms_and_conditions_and_privacy_policy)

        val fullText = SpannableString.valueOf(message)
        val termsStartIndex: Int = message.indexOf(terms)
        val termsEndIndex: Int = termsStartIndex + terms.length

        fullText.setSpan(
                object : TouchableSpan(ContextCompat.getColor(requireContext(), R.color.ribbon_blue_dark), ContextCompat.getColor(requireContext(), R.color.ribbon_blue)) {
                    override fun onClick(widget: View) {
                        // Opens the terms screen with the selected country code, so the text shown
                        // matches the country the account is being created for.
                        val intent: Intent = Intent(activity, TermsAndConditionsActivity::class.java)
                        intent.putExtra("terms_conditions_country_code", mSelectedCountry.getCountry())
                        startActivity(intent)
                    }
                }, termsStartIndex, termsEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // A custom movement method is needed for a span inside a TextView to receive touches, and
        // a transparent highlight color suppresses the platform's tap highlight.
        requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text).movementMethod = LinkTouchMovementMethod()
        requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text).setHighlightColor(Color.TRANSPARENT)
        requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text).text = fullText
    }

    /**
     * The country and currency rows appear together only when Canadian account creation is
     * enabled; otherwise the form behaves as US-only.
     */
    private fun showHideCanadaFeatures() {
        if (mCanadaFeature.isCanadaAccountCreationAvailable) {
            requireView().findViewById<LinearLayout>(R.id.account_details_country_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.account_details_currency_layout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.account_details_country_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.account_details_currency_layout).visibility = View.GONE
        }
    }

    /**
     * Only the country code is compared, so any selected country other than CA shows the US flag
     * and label.
     */
    private fun populateCountryView() {
        if (!mCanadaFeature.isCanadaAccountCreationAvailable) {
            return
        }
        if (Locale.CANADA.country == mSelectedCountry.country) {
            requireView().findViewById<ImageView>(R.id.account_details_country_flag_image_view)
                .setImageResource(R.drawable.ic_flag_ca)
            requireView().findViewById<IntroRegularTextView>(R.id.account_details_country_text_view)
                .setText(R.string.settings_select_country_ca)
        } else {
            requireView().findViewById<ImageView>(R.id.account_details_country_flag_image_view)
                .setImageResource(R.drawable.ic_flag_us)
            requireView().findViewById<IntroRegularTextView>(R.id.account_details_country_text_view)
                .setText(R.string.settings_select_country_us)
        }
    }

    /**
     * Checks run in order and stop at the first failure: terms switch on, each required field
     * valid without setting errors, passwords matching, then the VA ID present when its switch is
     * on. For example, with the VA switch on and an empty ID field, every earlier check can pass
     * and the result is still false.
     */
    private fun shouldEnableButton(): Boolean {
        val termsChecked: Boolean = requireView().findViewById<BetterSwitchCompat>(R.id.create_account_terms_switch).isChecked
        if (!termsChecked) {
            return false
        }
        for (layout: EvretroTextInputLayout in mInputLayouts) {
            if (!isValid(layout, setError = false)) {
                return false
            }
        }
        if (!checkDoPasswordsMatch(false)) {
            return false
        }
        val vetIdInput: CharSequence? = requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_veterans_advantage_id_input_layout).text
        val vaChecked: Boolean = requireView().findViewById<BetterSwitchCompat>(R.id.create_account_veterans_advantage_switch).isChecked
        return if (!vaChecked || vetIdInput != null && vetIdInput.isNotEmpty()) true else false
    }

    private fun checkDoPasswordsMatch(setError: Boolean): Boolean {
        if (requireView().findViewById<IntroRegularTextView>(R.id.account_details_currency_text_view).visibility != View.VISIBLE) {
            return true
        }
        val password: CharSequence? = requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_password_input_layout).text
        val secondPassword: CharSequence? = requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_confirm_password_input_layout).text
        // Passwords are compared only when both fields have text; an empty field is reported by
        // the required-field check in isValid instead.
        if ((password != null && password.isNotEmpty()) && (secondPassword != null && secondPassword.isNotEmpty())) {
            if (password.toString() != secondPassword.toString()) {
                if (setError) {
                    requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_confirm_password_input_layout).isErrorEnabled = true
                    requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_confirm_password_input_layout).error = getString(R.string.error_does_not_match)
                }
                return false
            } else {
                // A match clears any earlier mismatch error, but only in the error-setting path,
                // so silent checks never change what the user sees.
                if (setError) {
                    requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_confirm_password_input_layout).error = null
                    requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_confirm_password_input_layout).isErrorEnabled = false
                }
            }
        }
        return true
    }

    /**
     * Programmatic changes are ignored because the method returns early unless the switch reports
     * isUserTriggered.
     */
    private fun veteransAdvantageOnCheckChanged(isChecked: Boolean) {
        if (!requireView().findViewById<BetterSwitchCompat>(R.id.create_account_veterans_advantage_switch).isUserTriggered) {
            return
        }
        // Turning the switch on reveals the ID field and makes it required; turning it off hides
        // it, and the button is recomputed since both conditions changed.
        requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_veterans_advantage_id_input_layout).visibility = if (isChecked) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.account_details_save_button).isEnabled = shouldEnableButton()
    }

    private fun termsSwitchOnCheckChanged() {
        if (!requireView().findViewById<BetterSwitchCompat>(R.id.create_account_terms_switch).isUserTriggered) {
            return
        }
        requireView().findViewById<Button>(R.id.account_details_save_button).isEnabled = shouldEnableButton()
    }

    /**
     * Social sign-ups have no password field, so no requirements are fetched and the loading flag
     * stays false.
     */
    private fun loadPasswordRequirements() {
        if (mIsSocialLogin) {
            return
        }
        mLoadingPasswordRequirements = true
        showLoadingDialog()
        // The subscription is registered through addDisposable so the fragment keeps hold of it.
        mCustomerCore.getBootstrapProfile(object : CoreBaseDisposableResponseListener<BootstrapProfile?> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            // A failure is tracked in analytics, then the dialog is dismissed even if the currency
            // load is still running, and the message is shown in an alert.
            override fun onCompletionFailure(failureMessage: String?) {
                analyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "")
                mLoadingPasswordRequirements = false
                dismissLoadingDialog(true)
                showLoadingFailure(failureMessage)
            }

            // The requirements text stays hidden until this response arrives, and the dialog
            // closes only if the currency load has also finished.
            override fun onCompletionSuccess(response: BootstrapProfile?) {
                mLoadingPasswordRequirements = false
                requireView().findViewById<IntroRegularTextView>(R.id.create_account_password_requirements)
                        .text = response!!.passwordRequirements
                requireView().findViewById<IntroRegularTextView>(R.id.create_account_password_requirements).visibility = View.VISIBLE
                dismissLoadingDialog(false)
            }
        })
    }

    /**
     * The currency options depend on the selected country and are fetched only when Canadian
     * account creation is enabled; otherwise the loading flag stays false.
     */
    private fun loadCurrencyOptions() {
        if (!mCanadaFeature.isCanadaAccountCreationAvailable)  {
            return
        }
        mLoadingCurrencyOptions = true
        showLoadingDialog()
        mCustomerCore.getAvailableCurrenciesForCountry(
                mSelectedCountry,
                object : CoreBaseDisposableResponseListener<AvailableCurrencies?> {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onCompletionFailure(failureMessage: String?) {
                        mLoadingCurrencyOptions = false
                        dismissLoadingDialog(true)
                        showLoadingFailure(failureMessage)
                    }

                    // The default currency's key becomes the initial selection, so
                    // populateCurrencyText and getSelectedCurrencyOption have a value before the
                    // user opens the dialog.
                    override fun onCompletionSuccess(response: AvailableCurrencies?) {
                        mLoadingCurrencyOptions = false
                        mAvailableCurrencies = response!!
                        mSelectedCurrencyLocale = mAvailableCurrencies.defaultCurrency.key
                        populateCurrencyText()
                        dismissLoadingDialog(false)
                    }
                }
        )
    }

    private fun showLoadingDialog() {
        showProgressDialog(LOADING_DIALOG_TAG, null)
    }

    /**
     * For example, if both loads start and the password load finishes first, the currency flag is
     * still true and the dialog stays up; when the currency load completes both flags are false
     * and it closes. A failure closes it at once.
     */
    private fun dismissLoadingDialog(isFailure: Boolean) {
        if (isFailure || !mLoadingPasswordRequirements && !mLoadingCurrencyOptions) {
            dismissProgressDialog(LOADING_DIALOG_TAG)
        }
    }

    /**
     * Shows the failure message as sent by the core, with a single OK button that closes the
     * alert.
     */
    private fun showLoadingFailure(failureMessage: String?) {
        val alertBuilder = EvretroAlertBuilder(activity)
        alertBuilder.setTitle(getString(R.string.error)).setMessage(failureMessage)
        alertBuilder.setPositiveButton(R.string.ok, null)
        alertBuilder.show()
    }

    /**
     * Shows the selected currency locale's country code inside the formatted dollars label.
     */
    private fun populateCurrencyText() {
        requireView().findViewById<IntroRegularTextView>(R.id.account_details_currency_text_view).text =
            getString(R.string.settings_currency_dollars, selectedCurrencyDisplayOption)
    }

    /**
     * The fragment passes itself as the listener, so the user's choice comes back through
     * onSelectionItemClicked.
     */
    private fun promptForCurrencyOption() {
        val fragmentManager = parentFragmentManager
        val dialogFragment = SelectionDialogFragment.newInstance(getCurrencySelectActionItems(), 2, this, null)
        dialogFragment.show(fragmentManager, SelectionDialogFragment.FRAGMENT_TAG)
    }

    /**
     * Builds one item per currency key, labelled with that key's country code and given its
     * position as the ID that onSelectionItemClicked later uses as an index.
     */
    private fun getCurrencySelectActionItems(): List<ActionItem> {
        val actionItems: MutableList<ActionItem> = ArrayList()
        if (!::mAvailableCurrencies.isInitialized) {
            return actionItems
        }
        var i = 0
        val size = mAvailableCurrencies.currencyOptions.keys.size
        while (i < size) {
            val dollarOption: String = getString(R.string.settings_currency_dollars, mAvailableCurrencies.currencyOptions.keys.toTypedArray()[i].country)
            actionItems.add(ActionItem(i, dollarOption))
            i++
        }

        return actionItems
    }

    /**
     * The password is sent as typed; the VA ID is null unless its switch is on, and both switch
     * states are passed separately from the profile.
     */
    private fun createAccount() {
        val userData: UserProfile = mapUserData()
        val password: String = requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_password_input_layout).text.toString()
        val vaMemberId: String? = mapVaMemberId()
        val acceptedTerms: Boolean = requireView().findViewById<BetterSwitchCompat>(R.id.create_account_terms_switch).isChecked
        val joinWendyMail: Boolean = requireView().findViewById<BetterSwitchCompat>(R.id.create_account_wendymail_opt_in_switch).isChecked
        activityCallbacks.createAccount(userData, password, vaMemberId, acceptedTerms, joinWendyMail)
    }

    /**
     * The postal code is stored in scrubbed form. With the Canadian feature on, the language comes
     * from the device default locale and the country and currency come from the form; otherwise
     * they are always en, US and USD.
     */
    private fun mapUserData(): UserProfile {
        val userProfile = UserProfile()
        userProfile.firstName = requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_first_name_input_layout).text.toString()
        userProfile.lastName = requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_last_name_input_layout).text.toString()
        userProfile.login = requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_email_address_input_layout).text.toString()
        userProfile.postal = postalInputText
        userProfile.setHasPassword(true)
        userProfile.setOptIn(requireView().findViewById<BetterSwitchCompat>(R.id.create_account_wendymail_opt_in_switch).isChecked)
        if (mCanadaFeature.isCanadaAccountCreationAvailable) {
            userProfile.lang = Locale.getDefault().language
            userProfile.cntry = mSelectedCountry.country
            userProfile.currency = getSelectedCurrencyOption()
        } else {
            userProfile.lang = "en"
            userProfile.cntry = "US"
            userProfile.currency = "USD"
        }
        return userProfile
    }

    /**
     * The ID is read only while the VA switch is on, so text left in a hidden field is never sent.
     */
    private fun mapVaMemberId(): String? {
        return if (requireView().findViewById<BetterSwitchCompat>(R.id.create_account_veterans_advantage_switch).isChecked)
            requireView().findViewById<EvretroTextInputLayout>(R.id.create_account_veterans_advantage_id_input_layout).text.toString()
        else null
    }

    /**
     * The first key whose country matches the selected locale's country and has a non-null
     * currency supplies the code. For example, a CA selection with options {CA to CAD, US to USD}
     * returns "CAD"; no match returns null.
     */
    private fun getSelectedCurrencyOption(): String? {
        if (!::mAvailableCurrencies.isInitialized || !::mSelectedCurrencyLocale.isInitialized) {
            return null
        }
        val currencies: MutableIterator<Locale> = mAvailableCurrencies.currencyOptions.keys.iterator()
        while (currencies.hasNext()) {
            val language = currencies.next()
            val currency = mAvailableCurrencies.currencyOptions[language] as Currency?
            val currencyCountry = language.country
            if (currencyCountry == mSelectedCurrencyLocale.country && currency != null) {
                return currency.currencyCode
            }
        }
        return null
    }

    /**
     * Shows only the country code of the selected currency locale, for example "CA".
     */
    private val selectedCurrencyDisplayOption: String
        private get() = mSelectedCurrencyLocale.country

    /**
     * The postal field is prefilled only when fine location permission is granted and the location
     * core has a non-empty last zip code, which is scrubbed for the selected country before it is
     * shown.
     */
    private fun populateActualZipCodeIfAllowed() {
        val currentContext = context
        if (currentContext == null || ContextCompat.checkSelfPermission(currentContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val zipCode = CoreConfig.buildLocationCore().lastBestZipCode
        if (zipCode != null && zipCode.isNotEmpty()) {
            val scrubbedZipCode = ValidPostalCodeUtil.scrubPostalCode(mSelectedCountry, zipCode)
            requireView().findViewById<EvretroTextInputLayout>(R.id.account_details_postal_input_layout).setText(scrubbedZipCode)
        }
    }

    /**
     * Canadian postal codes get capitalised text input with a counter of 7, the length of a code
     * such as "A1A 1A1" with its space; US zip codes get numeric input with a counter of 5.
     */
    private fun assignPostalInputType() {
        val layout: EvretroTextInputLayout = requireView().findViewById(R.id.account_details_postal_input_layout)
        if (Locale.CANADA.country == mSelectedCountry.country) {
            layout.hint = getString(R.string.create_account_postal_code)
            layout.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
            layout.counterMaxLength = 7
        } else {
            layout.hint = getString(R.string.create_account_zip_code)
            layout.setInputType(InputType.TYPE_CLASS_NUMBER)
            layout.counterMaxLength = 5
        }
    }

    /**
     * Returns null when the field has no text; otherwise returns the scrubbed form for the
     * selected country, which is also what goes into the profile.
     */
    private val postalInputText: String?
        private get() {
            val inputText: CharSequence = requireView().findViewById<EvretroTextInputLayout>(R.id.account_details_postal_input_layout).text ?: return null
            return ValidPostalCodeUtil.scrubPostalCode(mSelectedCountry, inputText.toString())
        }

    /**
     * Hidden fields always pass. When errors are shown, any old error is cleared first, then an
     * empty value gets the required error. Non-empty email, confirm-password and postal fields go
     * on to their own checks, and the remaining fields pass once they have text.
     */
    private fun isValid(input: EvretroTextInputLayout, setError: Boolean): Boolean {
        if (input.visibility != View.VISIBLE) {
            return true
        }
        if (setError) {
            input.error = null
            input.isErrorEnabled = false
        }
        val value: CharSequence? = input.text
        if (value == null || value.isEmpty()) {
            if (setError) {
                input.isErrorEnabled = true
                input.error = getString(R.string.error_required)
            }
            return false
        } else if (input === requireView().findViewById<View>(R.id.create_account_email_address_input_layout)) {
            return isEmailAddressValid(input, setError)
        } else if (input === requireView().findViewById<View>(R.id.create_account_confirm_password_input_layout)) {
            return checkDoPasswordsMatch(setError)
        } else if (input === requireView().findViewById<View>(R.id.account_details_postal_input_layout)) {
            return isPostalInputValid(input, setError)
        }
        return true
    }

    /**
     * Null text or a code rejected by ValidPostalCodeUtil for the selected country counts as
     * invalid.
     */
    private fun isPostalInputValid(input: EvretroTextInputLayout, setError: Boolean): Boolean {
        val inputText: CharSequence? = input.text
        if (inputText != null) {
            val isValidPostal = ValidPostalCodeUtil.isValidPostalCode(mSelectedCountry, inputText.toString())
            if (isValidPostal) {
                return true
            }
        }
        if (setError) {
            input.isErrorEnabled = true
            input.error = getString(R.string.error_invalid_code)
        }
        return false
    }

    /**
     * Only a valid code is rewritten, so invalid input stays exactly as typed while the user
     * corrects it.
     */
    private fun scrubPostalInputIfValid() {
        if (!isPostalInputValid(requireView().findViewById(R.id.account_details_postal_input_layout), false)) {
            return
        }
        requireView().findViewById<EvretroTextInputLayout>(R.id.account_details_postal_input_layout).setText(postalInputText)
    }

    /**
     * Null text or an address rejected by PresentationUtil.isValidEmail is invalid, and the error
     * is shown only when setError is true.
     */
    private fun isEmailAddressValid(input: EvretroTextInputLayout, setError: Boolean): Boolean {
        val emailAddressInput: CharSequence? = input.text
        if (emailAddressInput != null && PresentationUtil.isValidEmail(emailAddressInput.toString())) {
            return true
        }
        if (setError) {
            input.isErrorEnabled = true
            input.error = getString(R.string.error_invalid_email_address)
        }
        return false
    }

    /**
     * The host activity implements this to receive the completed form; the fragment itself does
     * not send anything to the customer core.
     */
    interface ActivityCallbacks {
        fun createAccount(userData: UserProfile, password: String?, vaMemberId: String?, acceptedTerms: Boolean, joinWendyMail: Boolean)
    }

    /**
     * The argument keys tie newInstance to populateArguments, which reads the same keys back from
     * mArguments.
     */
    companion object {
        @JvmField
        var FRAGMENT_TAG: String = CreateAccountFragment::class.java.simpleName

        var IS_LOYALTY_FLOW_ARGUMENT: String = "is_loyalty_flow"
        var IS_SOCIAL_LOGIN_ARGUMENT: String = "is_social"
        var SELECTED_COUNTRY_ARGUMENT: String = "selected_country"

        const val LOADING_DIALOG_TAG: String = "loading_dialog_tag"

        /**
         * Only the country code of the given locale is stored, and getSelectedCountryOrDefault
         * later rebuilds a country-only Locale from it.
         */
        @JvmStatic
        fun newInstance(isLoyaltyFlow: Boolean, isSocialLogin: Boolean, selectedCountry: Locale): CreateAccountFragment {
            val fragment = CreateAccountFragment()
            val arguments: Bundle = Bundle()
            arguments.putBoolean(IS_LOYALTY_FLOW_ARGUMENT, isLoyaltyFlow)
            arguments.putBoolean(IS_SOCIAL_LOGIN_ARGUMENT, isSocialLogin)
            arguments.putString(SELECTED_COUNTRY_ARGUMENT, selectedCountry.country)
            fragment.mArguments = arguments
            fragment.arguments = arguments
            return fragment
        }
    }
}
