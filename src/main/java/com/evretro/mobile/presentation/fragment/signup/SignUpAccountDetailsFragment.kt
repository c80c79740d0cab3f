/*
 * Drives the account-details step of sign-up: it collects first and last name, email, password, an
 * optional veteran member id and three consent switches, then hands the result to the hosting
 * activity. The fragment is created with a UserProfile and a social-login flag. onResume fills the
 * fields from that profile, attaches listeners and computes whether the next button is enabled.
 * Every text or switch change re-runs shouldEnableButton, which asks the
 * SignUpAccountDetailsHandler to validate each field. The handler calls back into
 * updatePassWordStrength and the show*Error methods, and updateUserProfile copies the screen state
 * back into the profile on next or on state save.
 */
package com.evretro.mobile.presentation.fragment.signup

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.launchdarkly.sdk.android.FeatureFlagChangeListener
import com.launchdarkly.sdk.android.LDClient
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigKeys
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.model.customer.UserProfile
import com.evretro.mobile.network.util.SupportLinks
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity
import com.evretro.mobile.presentation.activity.TermsAndConditionsActivity
import com.evretro.mobile.presentation.contracts.SignUpAccountDetailsContract
import com.evretro.mobile.presentation.fragment.EvretroFragment
import com.evretro.mobile.presentation.handlers.SignUpAccountDetailsHandler
import com.evretro.mobile.presentation.model.Password
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.AccountEditText
import com.evretro.mobile.presentation.widget.IntroRegularTextView

import java.util.Locale

/**
 * Fragment for Account details (Sign up) to make Account details columns
 */

class SignUpAccountDetailsFragment : EvretroFragment(),
    SignUpAccountDetailsContract.ViewModelHandler {

    /**
     * Profile read from the "userProfileNewUser" argument. initUserData copies its values into the
     * fields, and updateUserProfile writes the current field and switch values back into this
     * object. When it is null, both methods leave the screen and the profile alone.
     */
    private var mUserProfile: UserProfile? = null
    /**
     * Validation and password-strength logic, created in onCreate with this fragment as its view.
     * While it is null, the `?.run` blocks in shouldEnableButton skip the name, email and password
     * checks entirely.
     */
    private var mEventHandler: SignUpAccountDetailsContract.EventHandler? = null
    /**
     * Starts true and is only read by initUserData. onCreateView restores it from saved state, and
     * onSaveInstanceState always stores false, so a recreated fragment never repeats the
     * first-visit opt-in handling.
     */
    private var isFirstVisit = true
    /**
     * True for social sign-up. In that case the email and password fields are hidden, excluded
     * from shouldEnableButton, and never given the password watcher or the focus listener.
     */
    private var mIsSocialLogin = false
    /**
     * Watcher that drives password-strength feedback. It is built in initListener and attached
     * only for non-social sign-up.
     */
    private var mPasswordTextWatcher: TextWatcher? = null
    /**
     * Shared watcher for the name, email and veteran id fields. Its only job is to refresh the
     * enabled state of the next button.
     */
    private var mTextWatcher: TextWatcher? = null
    /**
     * Single focus listener shared by all input fields; focusChanged tells them apart by the id of
     * the focused view's parent.
     */
    private var mFocusChangeListener: View.OnFocusChangeListener? = null
    /**
     * True once initListener has wired the current view, so later resumes do not add the same
     * listeners again. Reset in onDestroyView, because a new view needs its own listeners.
     */
    private var mListenersAttached = false

    companion object {

        /**
         * Minimum gap in milliseconds between two handled taps on the Canada terms link. For
         * example, taps at 5000 and 5800 ms are 800 ms apart, so the second is ignored; a tap at
         * 6200 ms is 1200 ms after the first and opens the screen.
         */
        const val DOUBLE_CLICK_TIME_DELTA = 1000L

        /**
         * Saved-state key for isFirstVisit.
         */
        const val IS_FIRST_VISIT = "is_first_visit"

        const val FRAGMENT_TAG = "SignUpAccountDetailsFragment"

        /**
         * Packs the profile and social flag under the "userProfileNewUser" and "is_social" keys
         * that onCreate reads back. Both sides must change together. The profile may be null, in
         * which case the fields start from the layout defaults.
         */
        @JvmStatic
        fun newInstance(
            userProfile: UserProfile?,
            isSocialLogin: Boolean,
            loginType: Int
        ): SignUpAccountDetailsFragment {

            val newFragment =
                SignUpAccountDetailsFragment()
            val args = Bundle()
            args.putParcelable("userProfileNewUser", userProfile)
            args.putBoolean("is_social", isSocialLogin)
            newFragment.arguments = args
            return newFragment
        }
    }

    /**
     * Set in onAttach only when the host implements ActivityCallbacks; otherwise finishing this
     * step updates the profile and notifies no one.
     */
    private var mActivityCallbacks: ActivityCallbacks? = null
    /**
     * Time of the current tap on the Canada terms link, from System.currentTimeMillis.
     */
    private var mClickTime: Long = 0
    /**
     * Time of the last tap that was handled. Because it starts at 0, the first tap always passes
     * the DOUBLE_CLICK_TIME_DELTA check.
     */
    private var mLastClickTime: Long = 0

    /**
     * Created on first use, which is the screen-view tracking in onResume.
     */
    private val mAnalyticsCore: AnalyticsCore by lazy { CoreConfig.analyticsCoreInstance() }

    /**
     * Captures the host as the completion callback as soon as the fragment is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement ActivityCallbacks is accepted silently and leaves
        // mActivityCallbacks null.
        if (context is ActivityCallbacks) {
            mActivityCallbacks = context
        }
    }

    /**
     * Runs before any view exists. It sets up the handler and the arguments, and registers the
     * flag listener that onDestroy later removes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must exist before onResume, because shouldEnableButton and the watchers call into it.
        mEventHandler = SignUpAccountDetailsHandler(this)
        if (arguments != null) {
            mUserProfile = arguments?.getParcelable("userProfileNewUser")
            // A missing "is_social" entry is treated as a normal email sign-up.
            mIsSocialLogin = arguments?.getBoolean("is_social", false) ?: false
        }
        // Register a listener for flag changes
        LDClient.get().registerFeatureFlagListener(
            RemoteConfigKeys.loyaltyMobileKey,
            loyaltyMobileRemoteValueChangeListener
        )
    }

    /**
     * Supplies no data to the base fragment.
     */
    override fun getData(): Void? = null

    /**
     * Returns the constant tag so the fragment can be looked up by it.
     */
    override fun getFragmentTag(): String {
        return FRAGMENT_TAG
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.fragment_sign_up_account_details, container, false)
        // Only a restored fragment reads the flag; a fresh one keeps true. A bundle without the
        // key yields false.
        savedInstanceState?.let { isFirstVisit = it.getBoolean(IS_FIRST_VISIT) }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Region-specific terms text needs the inflated view, so it is set up here rather than in
        // onCreateView.
        initViews()
    }

    /**
     * Shows exactly one of the two terms text views. The US view gets the four-link text. The
     * Canada view gets either the two-link rewards text or the single-link text, depending on the
     * remote flag at this moment. The flag listener below repeats the Canada half when the flag
     * changes later. For social sign-up, the email, password and strength views are hidden.
     */
    private fun initViews() {
        if (LocaleUtil.isUSRegion()) {
            requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_us)?.visibility =
                View.VISIBLE
            requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_ca)?.visibility =
                View.GONE
            initTermsTextUS()
        } else {
            requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_us)?.visibility =
                View.GONE
            requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_ca)?.visibility =
                View.VISIBLE
            // The plain label is set first so the view shows readable text even if the span
            // builder that follows throws and only logs.
            if (RemoteConfigValues.loyaltyMobileFlag) {
                requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_ca)?.text =
                    getString(R.string.create_account_terms)
                initRewardsTermsCanada()
            } else {
                requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_ca)?.text =
                    getString(R.string.create_account_terms_label_ca)
                initTermsTextCanada()
            }
        }
        // Hiding these fields must stay in step with shouldEnableButton, which skips email and
        // password validation for social sign-up.
        if (mIsSocialLogin) {
            requireView().findViewById<AccountEditText>(R.id.email_address_edittext)?.visibility =
                View.GONE
            requireView().findViewById<AccountEditText>(R.id.password_edittext)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.password_strength_status_linear_layout)?.visibility =
                View.GONE
        }
    }

    /**
     * Wires every interactive element. It runs from onResume after initUserData, so on the first
     * resume the values filled in there are not seen by the watchers added here. It also writes
     * initial accessibility descriptions, because the change listeners only fire on later toggles.
     */
    private fun initListener() {

        // update veterans section visibility
        requireView().findViewById<Switch>(R.id.create_account_veterans_advantage_switch)
            ?.setOnCheckedChangeListener { _, isChecked ->
                requireView().findViewById<AccountEditText>(R.id.veteran_id_edittext)?.visibility =
                    if (isChecked) View.VISIBLE else View.GONE
                // Unchecking clears the id so that updateUserProfile does not save a stale veteran
                // id and validation no longer depends on it.
                if (!isChecked) {
                    requireView().findViewById<AccountEditText>(R.id.veteran_id_edittext)
                        ?.setText("")
                    // The description is the switch label plus the spoken off state, for screen
                    // readers.
                    requireView().findViewById<ConstraintLayout>(R.id.veteran_options)
                        ?.setContentDescription(
                            getString(R.string.create_account_veterans_advantage_label) + " " + getString(
                                R.string.toggled_off
                            )
                        )
                } else {
                    // Same label, with the spoken on state.
                    requireView().findViewById<ConstraintLayout>(R.id.veteran_options)
                        ?.setContentDescription(
                            getString(R.string.create_account_veterans_advantage_label) + " " + getString(
                                R.string.toggled_on
                            )
                        )
                }
                // The veteran id only counts toward validity while this switch is on, so every
                // toggle re-evaluates the button.
                requireView().findViewById<Button>(R.id.account_details_next_button)?.isEnabled =
                    shouldEnableButton()
            }

        // The terms switch is the first gate in shouldEnableButton, so the button is refreshed
        // before anything else here.
        requireView().findViewById<Switch>(R.id.create_account_terms_switch)
            ?.setOnCheckedChangeListener { _, isChecked ->
                requireView().findViewById<Button>(R.id.account_details_next_button)?.isEnabled =
                    shouldEnableButton()
                // The label is chosen in the same order as in initViews: US region first, then the
                // remote flag, then the default Canada label. The description then matches the
                // visible terms text.
                if (!isChecked) {
                    if (LocaleUtil.isUSRegion()) {
                        requireView().findViewById<ConstraintLayout>(R.id.i_agree_layout)
                            ?.setContentDescription(
                                getString(R.string.create_account_terms_label_us) + " " + getString(
                                    R.string.link
                                ) + " " + getString(R.string.toggled_off)
                            )
                    } else if (RemoteConfigValues.loyaltyMobileFlag) {
                        requireView().findViewById<ConstraintLayout>(R.id.i_agree_layout)
                            ?.setContentDescription(
                                getString(R.string.create_account_terms) + " " + getString(
                                    R.string.link
                                ) + " " + getString(R.string.toggled_off)
                            )
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.i_agree_layout)
                            ?.setContentDescription(
                                getString(R.string.create_account_terms_label_ca) + " " + getString(
                                    R.string.link
                                ) + " " + getString(R.string.toggled_off)
                            )
                    }
                } else {
                    if (LocaleUtil.isUSRegion()) {
                        requireView().findViewById<ConstraintLayout>(R.id.i_agree_layout)
                            ?.setContentDescription(
                                getString(R.string.create_account_terms_label_us) + " " + getString(
                                    R.string.link
                                ) + " " + getString(R.string.toggled_on)
                            )
                    } else if (RemoteConfigValues.loyaltyMobileFlag) {
                        requireView().findViewById<ConstraintLayout>(R.id.i_agree_layout)
                            ?.setContentDescription(
                                getString(R.string.create_account_terms) + " " + getString(
                                    R.string.link
                                ) + " " + getString(R.string.toggled_on)
                            )
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.i_agree_layout)
                            ?.setContentDescription(
                                getString(R.string.create_account_terms_label_ca) + " " + getString(
                                    R.string.link
                                ) + " " + getString(R.string.toggled_on)
                            )
                    }
                }
                // The scroll is posted so it runs after the pending layout pass. The target is
                // half the scroll view's height, or 100 px if the lookup fails. For example, a
                // 1600 px tall scroll view scrolls to y = 800.
                requireView().findViewById<ScrollView>(R.id.sign_up_fragment_scroll_view)?.run {
                    post {
                        requireView().findViewById<ScrollView>(R.id.sign_up_fragment_scroll_view)
                            ?.smoothScrollTo(
                                0,
                                requireView().findViewById<ScrollView>(R.id.sign_up_fragment_scroll_view)?.height?.div(2) ?: 100
                            )
                    }
                }
            }

        // The opt-in switch controls whether the veteran options are visible. Turning it off also
        // unchecks the veteran switch, which fires that switch's listener: the id field is hidden
        // and cleared, and the button is refreshed.
        requireView().findViewById<Switch>(R.id.create_account_wendymail_opt_in_switch)
            ?.setOnCheckedChangeListener { _, isChecked ->
                requireView().findViewById<ConstraintLayout>(R.id.veteran_options)?.visibility =
                    if (isChecked) View.VISIBLE else View.GONE
                if (!isChecked) {
                    requireView().findViewById<Switch>(R.id.create_account_veterans_advantage_switch)?.isChecked =
                        false
                    requireView().findViewById<ConstraintLayout>(R.id.text_hit_me_up)
                        ?.setContentDescription(
                            getString(R.string.create_account_wendymail_opt_in_label) + " " + getString(
                                R.string.toggled_off
                            )
                        )
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.text_hit_me_up)
                        ?.setContentDescription(
                            getString(R.string.create_account_wendymail_opt_in_label) + " " + getString(
                                R.string.toggled_on
                            )
                        )
                }
            }

        // Initial description of the opt-in row, taken from the switch state that initUserData may
        // have just set.
        if (requireView().findViewById<Switch>(R.id.create_account_wendymail_opt_in_switch).isChecked) {
            requireView().findViewById<ConstraintLayout>(R.id.text_hit_me_up)
                ?.setContentDescription(
                    getString(R.string.create_account_wendymail_opt_in_label) + " " + getString(
                        R.string.toggled_on
                    )
                )
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.text_hit_me_up)
                ?.setContentDescription(
                    getString(R.string.create_account_wendymail_opt_in_label) + " " + getString(
                        R.string.toggled_off
                    )
                )
        }

        // Initial description of the veteran row, from its current switch state.
        if (requireView().findViewById<Switch>(R.id.create_account_veterans_advantage_switch).isChecked) {
            requireView().findViewById<ConstraintLayout>(R.id.veteran_options)
                ?.setContentDescription(
                    getString(R.string.create_account_veterans_advantage_label) + " " + getString(
                        R.string.toggled_on
                    )
                )
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.veteran_options)
                ?.setContentDescription(
                    getString(R.string.create_account_veterans_advantage_label) + " " + getString(
                        R.string.toggled_off
                    )
                )
        }
        // Initial description of the terms row, using the same region and flag order as the terms
        // listener above.
        if (requireView().findViewById<Switch>(R.id.create_account_terms_switch).isChecked) {
            if (LocaleUtil.isUSRegion()) {
                requireView().findViewById<ConstraintLayout>(R.id.i_agree_layout)
                    ?.setContentDescription(
                        getString(R.string.create_account_terms_label_us) + " " + getString(
                            R.string.link
                        ) + " " + getString(R.string.toggled_on)
                    )
            } else if (RemoteConfigValues.loyaltyMobileFlag) {
                requireView().findViewById<ConstraintLayout>(R.id.i_agree_layout)
                    ?.setContentDescription(
                        getString(R.string.create_account_terms) + " " + getString(
                            R.string.link
                        ) + " " + getString(R.string.toggled_on)
                    )
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.i_agree_layout)
                    ?.setContentDescription(
                        getString(R.string.create_account_terms_label_ca) + " " + getString(
                            R.string.link
                        ) + " " + getString(R.string.toggled_on)
                    )
            }

        } else {
            if (LocaleUtil.isUSRegion()) {
                requireView().findViewById<ConstraintLayout>(R.id.i_agree_layout)
                    ?.setContentDescription(
                        getString(R.string.create_account_terms_label_us) + " " + getString(
                            R.string.link
                        ) + " " + getString(R.string.toggled_off)
                    )
            } else if (RemoteConfigValues.loyaltyMobileFlag) {
                requireView().findViewById<ConstraintLayout>(R.id.i_agree_layout)
                    ?.setContentDescription(
                        getString(R.string.create_account_terms) + " " + getString(
                            R.string.link
                        ) + " " + getString(R.string.toggled_off)
                    )
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.i_agree_layout)
                    ?.setContentDescription(
                        getString(R.string.create_account_terms_label_ca) + " " + getString(
                            R.string.link
                        ) + " " + getString(R.string.toggled_off)
                    )
            }
        }

        // Tapping next commits the fields into the profile and notifies the host.
        requireView().findViewById<Button>(R.id.account_details_next_button)
            ?.setSafeOnClickListener {
                onAccountDetailsComplete()
            }

        // Password watcher. Strength is checked only for non-empty text, so clearing the field
        // leaves the last strength display in place, while the button is still refreshed.
        mPasswordTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // Passing false means the handler is asked for strength without showing an
                    // error. Its result comes back through updatePassWordStrength.
                    mEventHandler?.checkPasswordStrength(s.toString(), false)
                }

                requireView().findViewById<Button>(R.id.account_details_next_button)?.isEnabled =
                    shouldEnableButton()
            }
        }

        // Generic watcher for the text fields. It re-runs the full validity check after each edit.
        mTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {

                requireView().findViewById<Button>(R.id.account_details_next_button)?.isEnabled =
                    shouldEnableButton()
            }
        }

        // Wrapped in a field so one instance can be shared by every AccountEditText below.
        mFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                focusChanged(view, hasFocus)
            }

        // Each field gets the generic watcher, a spoken label on its inner edit text, and a
        // description for its clear control built from the remove_modifier format with the field
        // label.
        requireView().findViewById<AccountEditText>(R.id.first_name_edittext)?.addTextChangedListener(mTextWatcher)
        requireView().findViewById<AccountEditText>(R.id.first_name_edittext)?.editText?.contentDescription =
            getString(R.string.create_account_first_name_signup)
        requireView().findViewById<AccountEditText>(R.id.first_name_edittext)?.clearText?.contentDescription =
            getString(R.string.remove_modifier, getString(R.string.create_account_first_name_signup))

        requireView().findViewById<AccountEditText>(R.id.last_name_edittext)?.addTextChangedListener(mTextWatcher)
        requireView().findViewById<AccountEditText>(R.id.last_name_edittext)?.editText?.contentDescription =
            getString(R.string.create_account_last_name_signup)
        requireView().findViewById<AccountEditText>(R.id.last_name_edittext)?.clearText?.contentDescription =
            getString(R.string.remove_modifier, getString(R.string.create_account_last_name_signup))

        requireView().findViewById<AccountEditText>(R.id.email_address_edittext)?.addTextChangedListener(mTextWatcher)
        requireView().findViewById<AccountEditText>(R.id.email_address_edittext)?.editText?.contentDescription =
            getString(R.string.login_email_hint)
        requireView().findViewById<AccountEditText>(R.id.email_address_edittext)?.clearText?.contentDescription =
            getString(R.string.remove_modifier, getString(R.string.login_email_hint))

        // The password field is labelled here but gets its own watcher below, not the generic one.
        requireView().findViewById<AccountEditText>(R.id.password_edittext)?.editText?.contentDescription =
            getString(R.string.signup_create_new_password_label)
        // Describes the show-password control in its initial masked state.
        requireView().findViewById<AccountEditText>(R.id.password_edittext)?.viewPassword?.contentDescription =
            getString(R.string.password_masked)

        // The veteran id uses the generic watcher too, because shouldEnableButton validates it
        // while the veteran switch is on.
        requireView().findViewById<AccountEditText>(R.id.veteran_id_edittext)?.addTextChangedListener(mTextWatcher)
        requireView().findViewById<AccountEditText>(R.id.first_name_edittext)?.onFocusChangeListener =
            mFocusChangeListener
        requireView().findViewById<AccountEditText>(R.id.last_name_edittext)?.onFocusChangeListener =
            mFocusChangeListener
        requireView().findViewById<AccountEditText>(R.id.email_address_edittext)?.onFocusChangeListener =
            mFocusChangeListener
        requireView().findViewById<AccountEditText>(R.id.veteran_id_edittext)?.onFocusChangeListener =
            mFocusChangeListener
        requireView().findViewById<AccountEditText>(R.id.veteran_id_edittext)?.editText?.contentDescription =
            getString(R.string.create_account_veterans_member_id_label)
        requireView().findViewById<AccountEditText>(R.id.veteran_id_edittext)?.clearText?.contentDescription =
            getString(
                R.string.remove_modifier,
                getString(R.string.create_account_veterans_member_id_label)
            )

        // The focus listener and strength watcher are attached to the password field only when it
        // is visible, that is, for non-social sign-up.
        if (!mIsSocialLogin) {
            requireView().findViewById<AccountEditText>(R.id.password_edittext)?.onFocusChangeListener =
                mFocusChangeListener

            requireView().findViewById<AccountEditText>(R.id.password_edittext)?.addTextChangedListener(
                mPasswordTextWatcher
            )
        }

        var firstNameText = ""
        var lastNameText = ""
        var emailAddressText = ""

        // remember the latest entered value of each field
        requireView().findViewById<AccountEditText>(R.id.first_name_edittext)?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) {
                    firstNameText = s.toString()
                }
            }
        )
        requireView().findViewById<AccountEditText>(R.id.last_name_edittext)?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) {
                    lastNameText = s.toString()
                }
            }
        )

        requireView().findViewById<AccountEditText>(R.id.email_address_edittext)?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) {
                    emailAddressText = s.toString()
                }
            }
        )
    }

    /**
     * Order matters: the screen view is tracked first, then the fields are filled from the
     * profile, then the listeners are attached, and finally the button state is computed from the
     * populated fields.
     */
    override fun onResume() {
        super.onResume()

        mAnalyticsCore.trackScreenView(
            "Account Creation - Name",
            javaClass.simpleName,
            "Account Creation - Name",
            PageType.ONBOARDING.value
        )
        initUserData()
        if (!mListenersAttached) {
            initListener()
            mListenersAttached = true
        }
        // Computed once more after all listeners are in place, so the button reflects the fields
        // exactly as they now stand.
        requireView().findViewById<Button>(R.id.account_details_next_button)?.isEnabled =
            shouldEnableButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mListenersAttached = false
    }

    /**
     * Marks later restores as not-first-visit and flushes the current field values into the
     * profile before the state is written.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(IS_FIRST_VISIT, false)
        updateUserProfile()
    }

    /**
     * Replaces the Canada terms text with a two-link version, covering the rewards terms and the
     * privacy policy. Any exception is only logged, leaving the plain label that was set just
     * before this call.
     */
    private fun initRewardsTermsCanada() {
        try {
            requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_ca)?.run {
                val evretroRewardTermsConditions =
                    getString(R.string.create_account_evretro_tc_label)
                val privacyPolicyLabel =
                    getString(R.string.create_account_privacy_policy_new_user_label)
                val fullString = getString(R.string.create_account_terms)
                setText(
                    getSpannableForSignUpTermsAndConditionsMessageCARegion(
                        evretroRewardTermsConditions,
                        privacyPolicyLabel,
                        fullString
                    ),
                    TextView.BufferType.SPANNABLE
                )
            }
            // LinkMovementMethod is what routes taps to the ClickableSpans; without it, the links
            // render but do nothing.
            requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_ca)?.movementMethod =
                LinkMovementMethod.getInstance()
            // Spoken description is the terms label followed by the link word, so screen readers
            // announce the text as a link.
            requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_ca)?.contentDescription =
                getString(R.string.create_account_terms) + " " + getString(R.string.link)
        } catch (e: Exception) {
            EvretroLog.Log(e.localizedMessage)
        }
    }

    private fun initTermsTextCanada() {
        try {
            val termsAndCondition = getString(R.string.create_account_terms_label_ca)
            val fullString = termsAndCondition
            val textWithLink =
                getString(R.string.create_account_terms_conditions_label)
            val spannableString = SpannableString(fullString)

            // make text links part of the whole string
            val startIndexOfLink = fullString.indexOf(textWithLink)
            val endIndexOfLink = startIndexOfLink + textWithLink.length
            // Tapping the link opens TermsAndConditionsActivity, with repeat taps within
            // DOUBLE_CLICK_TIME_DELTA ignored.
            val clickText: ClickableSpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    mClickTime = System.currentTimeMillis()
                    // Only a tap more than 1000 ms after the last handled one is acted on, and
                    // only that tap moves mLastClickTime forward.
                    if (mClickTime - mLastClickTime > DOUBLE_CLICK_TIME_DELTA) {
                        mLastClickTime = mClickTime
                        val intent = Intent(
                            activity,
                            TermsAndConditionsActivity::class.java
                        )
                        startActivity(intent)
                    }
                }

                // Styles the link bold and without an underline. The colour is set only while the
                // fragment has a context; otherwise the default link colour from super remains.
                override fun updateDrawState(textPaint: TextPaint) {
                    super.updateDrawState(textPaint)
                    textPaint.typeface = PresentationUtil.getIntroBold(activity)
                    textPaint.isUnderlineText = false
                    context?.run {
                        textPaint.color = ContextCompat.getColor(
                            this,
                            R.color.text_color_bold
                        )
                    }
                }
            }
            spannableString.setSpan(
                clickText,
                startIndexOfLink,
                endIndexOfLink,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_ca)?.clickableSpan =
                clickText

            requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_ca)?.text =
                spannableString

            requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_ca)?.movementMethod =
                LinkMovementMethod.getInstance()
            requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_ca)?.contentDescription =
                getString(R.string.create_account_terms_label_ca) + " " + getString(R.string.link)
        } catch (e: Exception) {
            EvretroLog.Log(e.localizedMessage)
        }
    }



    /**
     * Copies the profile into the screen. Empty or missing names, email, password and veteran id
     * become empty text. On a first visit with an empty first name, the opt-in switch is not taken
     * from the profile. In Canada it is forced off and the veteran options hidden; elsewhere it
     * keeps its layout state. With a null profile, only the button state is recomputed.
     */
    private fun initUserData() {

        if (mUserProfile != null) {
            requireView().findViewById<AccountEditText>(R.id.first_name_edittext)
                ?.setText(if (TextUtils.isEmpty(mUserProfile?.firstName)) "" else mUserProfile?.firstName)
            requireView().findViewById<AccountEditText>(R.id.last_name_edittext)
                ?.setText(if (TextUtils.isEmpty(mUserProfile?.lastName)) "" else mUserProfile?.lastName)
            requireView().findViewById<AccountEditText>(R.id.email_address_edittext)
                ?.setText(if (TextUtils.isEmpty(mUserProfile?.login)) "" else mUserProfile?.login)
            requireView().findViewById<AccountEditText>(R.id.password_edittext)
                ?.setText(if (TextUtils.isEmpty(mUserProfile?.passWord)) "" else mUserProfile?.passWord)
            var skipOptIn = false
            // This check only happens before any saved-state restore, because isFirstVisit is
            // false after a restore.
            if (isFirstVisit) {
                val firstName =
                    requireView().findViewById<AccountEditText>(R.id.first_name_edittext)?.text.toString()
                if (firstName.isEmpty()) {
                    // Locale.CANADA.country is the ISO code "CA"; it is compared with the app's
                    // default country code.
                    if (LocaleUtil.getDefaultCountryCode() == Locale.CANADA.country) {
                        requireView().findViewById<Switch>(R.id.create_account_wendymail_opt_in_switch)
                            ?.isChecked = false
                        requireView().findViewById<ConstraintLayout>(R.id.veteran_options)
                            ?.visibility = View.GONE
                    }
                    skipOptIn = true
                }
            }
            // The profile's opt-in value applies whenever the first-visit empty-name case did not
            // apply. A null value counts as false.
            if (!skipOptIn) {
                requireView().findViewById<Switch>(R.id.create_account_wendymail_opt_in_switch)
                    ?.isChecked = mUserProfile?.optIn ?: false
            }
            // Setting isChecked here can fire the veteran switch listener when listeners from an
            // earlier initListener call are attached.
            requireView().findViewById<Switch>(R.id.create_account_veterans_advantage_switch)
                ?.isChecked = mUserProfile?.isVAMember ?: false
            // The id text and visibility follow the switch, so a hidden id field is always empty.
            if (requireView().findViewById<Switch>(R.id.create_account_veterans_advantage_switch).isChecked) {
                requireView().findViewById<AccountEditText>(R.id.veteran_id_edittext)
                    ?.setText(if (TextUtils.isEmpty(mUserProfile?.vaMemberId)) "" else mUserProfile?.vaMemberId)
                requireView().findViewById<AccountEditText>(R.id.veteran_id_edittext)?.visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<AccountEditText>(R.id.veteran_id_edittext)
                    ?.setText("")
                requireView().findViewById<AccountEditText>(R.id.veteran_id_edittext)?.visibility =
                    View.GONE
            }
            // The terms switch is restored from the profile's terms value, which is the first gate
            // for the next button.
            requireView().findViewById<Switch>(R.id.create_account_terms_switch)
                ?.isChecked = mUserProfile?.terms ?: false == true
        }
        requireView().findViewById<Button>(R.id.account_details_next_button)?.isEnabled =
            shouldEnableButton()
    }

    /**
     * Returns true only when every required input is valid. The checks run in order: terms switch,
     * first name, last name, then email and password for non-social sign-up, then the veteran id
     * while its switch is on. The first failure returns false. Every call passes false so that no
     * errors are shown while the user is typing; errors come from focusChanged instead.
     */
    private fun shouldEnableButton(): Boolean {
        if (!requireView().findViewById<Switch>(R.id.create_account_terms_switch).isChecked) {
            return false
        }

        mEventHandler?.run {
            if (!isValidFirstName(
                    requireView().findViewById<AccountEditText>(R.id.first_name_edittext)?.text.toString(),
                    false
                )
            ) {
                return false
            }
            if (!isValidLastName(
                    requireView().findViewById<AccountEditText>(R.id.last_name_edittext)?.text.toString(),
                    false
                )
            ) {
                return false
            }
        }

        // For social sign-up, email and password are neither shown nor required.
        if (!mIsSocialLogin) {
            mEventHandler?.run {
                if (!isValidEmail(
                        requireView().findViewById<AccountEditText>(R.id.email_address_edittext)?.text.toString(),
                        false
                    )
                ) {
                    return false
                }
                if (!isValidPassword(
                        requireView().findViewById<AccountEditText>(R.id.password_edittext)?.text.toString(),
                        false
                    )
                ) {
                    return false
                }
            }
        }

        // The veteran id is required only while the veteran switch is on.
        if (requireView().findViewById<Switch>(R.id.create_account_veterans_advantage_switch).isChecked) {
            val isValidVeteranId = mEventHandler?.isValidVeteranId(
                requireView().findViewById<AccountEditText>(R.id.veteran_id_edittext)?.text.toString(),
                false
            )
            if (!isValidVeteranId!!) {
                return false
            }
        }

        return true
    }

    /**
     * updates password strength
     *
     * @param password : password object
     **/
    override fun updatePassWordStrength(
        password: Password,
        showError: Boolean
    ) {
        // The colour comes from the strength level's colour resource. The NONE level hides the
        // strength label with INVISIBLE, which keeps its space in the layout, while other levels
        // show it.
        val color = ContextCompat.getColor(requireContext(), password.passwordStrength.color)
        if (password.passwordStrength == Password.PasswordStrength.NONE) {
            requireView().findViewById<ConstraintLayout>(R.id.strength_label_constraint_layout)?.visibility =
                View.INVISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.strength_label_constraint_layout)?.visibility =
                View.VISIBLE
        }
        // The bar inside the password field shows the level's progress value in the same colour as
        // the text.
        requireView().findViewById<AccountEditText>(R.id.password_edittext)
            ?.setProgress(password.passwordStrength.progress)
        requireView().findViewById<AccountEditText>(R.id.password_edittext)?.setProgressTint(color)
        requireView().findViewById<AppCompatTextView>(R.id.password_strength_textview)
            ?.setTextColor(color)
        requireView().findViewById<AppCompatTextView>(R.id.password_strength_textview)
            ?.text = password.passwordStrength.getText(requireActivity())

        // The rules panel is shown on every update; focusChanged hides it again when the password
        // field loses focus.
        requireView().findViewById<LinearLayout>(R.id.password_strength_status_linear_layout)?.visibility =
            View.VISIBLE

        // Each rule row, uppercase here, is marked activated and bolded when the rule is met. When
        // it is not met, its spoken description is the error word followed by the rule text.
        requireView().findViewById<AppCompatTextView>(R.id.uppercase_textview)?.isActivated =
            password.hasOneUpperCase()
        requireView().findViewById<AppCompatTextView>(R.id.uppercase_textview)?.setTypeface(Typeface.create(
            requireView().findViewById<AppCompatTextView>(R.id.uppercase_textview).getTypeface(),
            if (password.hasOneUpperCase()) Typeface.BOLD else Typeface.NORMAL
        ))
        if (password.hasOneUpperCase().not()) {
            requireView().findViewById<AppCompatTextView>(R.id.uppercase_textview)?.contentDescription =
                getString(R.string.error) + " " + requireView().findViewById<AppCompatTextView>(R.id.uppercase_textview).text.toString()
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.uppercase_textview)?.contentDescription =
                requireView().findViewById<AppCompatTextView>(R.id.uppercase_textview).text
        }
        // Same pattern for the lowercase rule.
        requireView().findViewById<AppCompatTextView>(R.id.lowercase_textview)?.isActivated =
            password.hasOneLowerCase()
        requireView().findViewById<AppCompatTextView>(R.id.lowercase_textview)?.setTypeface(Typeface.create(
            requireView().findViewById<AppCompatTextView>(R.id.lowercase_textview).getTypeface(),
            if (password.hasOneLowerCase()) Typeface.BOLD else Typeface.NORMAL
        ))
        if (password.hasOneLowerCase().not()) {
            requireView().findViewById<AppCompatTextView>(R.id.lowercase_textview)?.contentDescription =
                getString(R.string.error) + " " + requireView().findViewById<AppCompatTextView>(R.id.lowercase_textview).text.toString()
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.lowercase_textview)?.contentDescription =
                requireView().findViewById<AppCompatTextView>(R.id.lowercase_textview).text
        }
        // Same pattern for the digit rule.
        requireView().findViewById<AppCompatTextView>(R.id.number_textview)?.isActivated =
            password.hasOneNumber()
        requireView().findViewById<AppCompatTextView>(R.id.number_textview)?.setTypeface(Typeface.create(
            requireView().findViewById<AppCompatTextView>(R.id.number_textview).getTypeface(),
            if (password.hasOneNumber()) Typeface.BOLD else Typeface.NORMAL
        ))
        if (password.hasOneNumber().not()) {
            requireView().findViewById<AppCompatTextView>(R.id.number_textview)?.contentDescription =
                getString(R.string.error) + " " + requireView().findViewById<AppCompatTextView>(R.id.number_textview).text.toString()
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.number_textview)?.contentDescription =
                requireView().findViewById<AppCompatTextView>(R.id.number_textview).text
        }
        // Same pattern for the length rule as reported by has6_20CharLength.
        requireView().findViewById<AppCompatTextView>(R.id.character_textview)?.isActivated =
            password.has6_20CharLength()
        requireView().findViewById<AppCompatTextView>(R.id.character_textview)?.setTypeface(Typeface.create(
            requireView().findViewById<AppCompatTextView>(R.id.character_textview).getTypeface(),
            if (password.has6_20CharLength()) Typeface.BOLD else Typeface.NORMAL
        ))
        if (password.has6_20CharLength().not()) {
            requireView().findViewById<AppCompatTextView>(R.id.character_textview)?.contentDescription =
                getString(R.string.error) + " " + requireView().findViewById<AppCompatTextView>(R.id.character_textview).text.toString()
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.character_textview)?.contentDescription =
                requireView().findViewById<AppCompatTextView>(R.id.character_textview).text
        }
    }


    /**
     * Writes every field and switch into the profile. Text comes from the views as they stand, and
     * each switch is stored as `== true`, so a missing switch saves false. With a null profile,
     * nothing is written.
     */
    private fun updateUserProfile() {
        if (mUserProfile != null) {
            mUserProfile?.firstName =
                requireView().findViewById<AccountEditText>(R.id.first_name_edittext)?.text?.toString()
            mUserProfile?.lastName =
                requireView().findViewById<AccountEditText>(R.id.last_name_edittext)?.text?.toString()
            mUserProfile?.login =
                requireView().findViewById<AccountEditText>(R.id.email_address_edittext)?.text?.toString()
            mUserProfile?.passWord =
                requireView().findViewById<AccountEditText>(R.id.password_edittext)?.text?.toString()
            mUserProfile?.optIn =
                requireView().findViewById<Switch>(R.id.create_account_wendymail_opt_in_switch)?.isChecked == true
            mUserProfile?.isVAMember =
                requireView().findViewById<Switch>(R.id.create_account_veterans_advantage_switch)?.isChecked == true
            mUserProfile?.vaMemberId =
                requireView().findViewById<AccountEditText>(R.id.veteran_id_edittext)?.text?.toString()
            mUserProfile?.terms =
                requireView().findViewById<Switch>(R.id.create_account_terms_switch)?.isChecked == true
        }
    }


    /**
     * The profile is updated before the host is notified, so the host sees the values currently on
     * screen.
     */
    override fun onAccountDetailsComplete() {
        updateUserProfile()
        mActivityCallbacks?.onAccountDetailComplete()
    }

    /**
     * Builds the US terms text with four links: terms, privacy policy, financial incentive
     * disclosure and consumer privacy notice. It then enables link taps and sets the spoken
     * description. It is not inside a try block, so an exception from building the spans reaches
     * initViews.
     */
    private fun initTermsTextUS() {
        requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_us)?.run {
            val evretroRewardTermsConditions =
                getString(R.string.create_account_terms_conditions_label)
            val privacyPolicyLabel = getString(R.string.create_account_privacy_policy_label)
            val financialIncentiveDisclosureLabel =
                getString(R.string.create_account_financial_incentive_disclosure_label)
            val californiaPrivacyNoticeLabel =
                getString(R.string.create_account_california_consumer_privacy_notice_label)
            val fullString = getString(R.string.create_account_terms_label_us)
            setText(
                getSpannableForSignUpTermsAndConditionsMessageUSRegion(
                    evretroRewardTermsConditions,
                    privacyPolicyLabel,
                    financialIncentiveDisclosureLabel,
                    californiaPrivacyNoticeLabel,
                    fullString
                ),
                TextView.BufferType.SPANNABLE
            )
        }
        requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_us)?.movementMethod =
            LinkMovementMethod.getInstance()
        requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_us)?.contentDescription =
            getString(R.string.create_account_terms_label_us) + " " + getString(R.string.link)
    }

    /**
     * The focused view is compared through its parent's id, meaning the AccountEditText that
     * contains it. Focus on the password field shows the strength panel, and leaving it hides the
     * panel. On leaving a field, it is validated with showError true, so the handler can report
     * errors through the show*Error methods. A valid field gets a description of its label plus
     * its current text.
     */
    private fun focusChanged(view: View, hasFocus: Boolean) {
        val parent = view.parent as View
        if (hasFocus) {
            when (parent.id) {
                com.evretro.nutritiontool.R.id.password_edittext ->
                    requireView().findViewById<LinearLayout>(R.id.password_strength_status_linear_layout)?.visibility =
                        View.VISIBLE
                else -> {}
            }
        } else {
            when (parent.id) {
                com.evretro.nutritiontool.R.id.password_edittext ->
                    requireView().findViewById<LinearLayout>(R.id.password_strength_status_linear_layout)?.visibility =
                        View.GONE
                else -> {}
            }
            when (parent.id) {
                com.evretro.nutritiontool.R.id.first_name_edittext -> if (mEventHandler?.isValidFirstName(
                        requireView().findViewById<AccountEditText>(R.id.first_name_edittext)?.text.toString(),
                        true
                    ) == true
                ) {
                    requireView().findViewById<AccountEditText>(R.id.first_name_edittext)
                        ?.editText?.contentDescription =
                        getString(R.string.create_account_first_name_signup) + " " + requireView().findViewById<AccountEditText>(
                            R.id.first_name_edittext
                        ).editText?.editableText

                }

                com.evretro.nutritiontool.R.id.last_name_edittext -> {
                    if (mEventHandler?.isValidLastName(
                            requireView().findViewById<AccountEditText>(R.id.last_name_edittext)?.text.toString(),
                            true
                        ) == true
                    ) {
                        requireView().findViewById<AccountEditText>(R.id.last_name_edittext)
                            ?.editText?.contentDescription =
                            getString(R.string.create_account_last_name_signup) + " " + requireView().findViewById<AccountEditText>(
                                R.id.last_name_edittext
                            ).editText?.editableText

                    }
                    if (mEventHandler?.isValidEmail(
                            requireView().findViewById<AccountEditText>(R.id.email_address_edittext)?.text.toString(),
                            false
                        ) == true
                    ) {
                        requireView().findViewById<AccountEditText>(R.id.email_address_edittext)
                            ?.editText?.contentDescription =
                            getString(R.string.login_email_hint) + " " + requireView().findViewById<AccountEditText>(
                                R.id.email_address_edittext
                            ).editText?.editableText

                    }
                }

                com.evretro.nutritiontool.R.id.email_address_edittext -> if (mEventHandler?.isValidEmail(
                        requireView().findViewById<AccountEditText>(R.id.email_address_edittext)?.text.toString(),
                        true
                    ) == true
                ) {
                    requireView().findViewById<AccountEditText>(R.id.email_address_edittext)
                        ?.editText?.contentDescription =
                        getString(R.string.login_email_hint) + " " + requireView().findViewById<AccountEditText>(
                            R.id.email_address_edittext
                        ).editText?.editableText
                }

                com.evretro.nutritiontool.R.id.password_edittext ->
                    if (mEventHandler?.isValidPassword(
                            requireView().findViewById<AccountEditText>(R.id.password_edittext)?.text.toString(),
                            true
                        ) == true
                    ) {
                        requireView().findViewById<AccountEditText>(R.id.password_edittext)
                            ?.editText?.contentDescription =
                            getString(R.string.signup_create_new_password_label)

                    }

                // The veteran id is validated on blur only while the veteran switch is on. The
                // return value is not used here.
                com.evretro.nutritiontool.R.id.veteran_id_edittext ->
                    if (requireView().findViewById<Switch>(R.id.create_account_veterans_advantage_switch).isChecked) {
                        mEventHandler?.isValidVeteranId(
                            requireView().findViewById<AccountEditText>(R.id.veteran_id_edittext)?.text.toString(),
                            true
                        )
                    }

                else -> {}
            }
        }
    }

    /**
     * Re-applies the Canada terms text when the remote flag's key changes while the fragment is
     * added, choosing the rewards or plain version by the current flag value. It always targets
     * the Canada view, which stays hidden in the US region. Because the listener is held in a val,
     * onDestroy can unregister the same instance that onCreate registered.
     */
    val loyaltyMobileRemoteValueChangeListener = FeatureFlagChangeListener { flagKey ->
        if (flagKey == RemoteConfigKeys.loyaltyMobileKey && isAdded) {
            if (RemoteConfigValues.loyaltyMobileFlag) {
                EvretroLog.LogError("Ld value:" + RemoteConfigValues.loyaltyMobileFlag)
                requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_ca)?.text =
                    getString(R.string.create_account_terms)
                initRewardsTermsCanada()
            } else {
                requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_ca)?.text =
                    getString(R.string.create_account_terms_label_ca)
                initTermsTextCanada()
            }
        }
    }

    /**
     * Removes the flag listener registered in onCreate, before the fragment is torn down, so later
     * flag changes no longer reach this fragment.
     */
    override fun onDestroy() {
        LDClient.get().unregisterFeatureFlagListener(
            RemoteConfigKeys.loyaltyMobileKey,
            loyaltyMobileRemoteValueChangeListener
        )
        super.onDestroy()
    }

    /**
     * Returns the Canada rewards text with two tappable phrases: the rewards terms and the privacy
     * policy. Each is found by its first occurrence in fullString. A missing phrase makes indexOf
     * return -1, and setSpan then throws into initRewardsTermsCanada's catch. Each link opens
     * InnerWebBrowserActivity with a link looked up from SupportLinks by link type and the
     * customer's default country, plus a page title.
     */
    private fun getSpannableForSignUpTermsAndConditionsMessageCARegion(
        rewardsTermsAndCondition: String,
        privacyPolicy: String,
        fullString: String
    ): SpannableStringBuilder {

        // add click to text
        val rewardsTermsConditionsClick: ClickableSpan = object : ClickableSpan() {
            // The link lookup runs only while the fragment is attached to an activity; otherwise
            // url stays null and that null is put into the intent.
            override fun onClick(textView: View) {
                val context = activity
                val mContext: Context? = activity?.applicationContext
                var url =  if (context != null && mContext != null) SupportLinks.getLinkForTypeAndCountry(
                    SupportLinks.LinkType.RewardsTermsAndConditions,
                    SupportLinks.getDefaultCountryCodeForLink(
                        CoreConfig.customerCoreInstance()
                    ), mContext
                ) else null

                val intent = Intent(
                    activity,
                    InnerWebBrowserActivity::class.java
                )
                intent.putExtra(
                    InnerWebBrowserActivity.WEB_BROWSER_URL,
                    url
                )
                intent.putExtra(
                    InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY,
                    false
                )
                intent.putExtra(
                    InnerWebBrowserActivity.WEB_BROWSER_TITLE,
                    getString(R.string.create_account_rewards_terms_and_conditions)
                )
                // CLEAR_TOP with SINGLE_TOP reuses an existing browser activity in the task
                // instead of stacking a new copy, removing anything above it.
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.typeface = PresentationUtil.getIntroBold(activity)
                textPaint.isUnderlineText = false
                context?.run {
                    textPaint.color =
                        ContextCompat.getColor(this, R.color.text_color_bold)
                }
            }
        }


        // add click to text
        requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_ca)?.clickableSpan =
            rewardsTermsConditionsClick

        // add click to text
        val privacyPolicyClick: ClickableSpan = object : ClickableSpan() {
            // Same flow as the rewards link, using the PrivacyPolicy link type and the privacy
            // policy title.
            override fun onClick(textView: View) {
                val context = activity
                val mContext: Context? = activity?.applicationContext
                var url =  if (context != null && mContext != null) SupportLinks.getLinkForTypeAndCountry(
                    SupportLinks.LinkType.PrivacyPolicy,
                    SupportLinks.getDefaultCountryCodeForLink(
                        CoreConfig.customerCoreInstance()
                    ), mContext
                ) else null
                val intent = Intent(
                    activity,
                    InnerWebBrowserActivity::class.java
                )
                intent.putExtra(
                    InnerWebBrowserActivity.WEB_BROWSER_URL,
                    url
                )
                intent.putExtra(
                    InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY,
                    false
                )
                intent.putExtra(
                    InnerWebBrowserActivity.WEB_BROWSER_TITLE,
                    getString(R.string.create_account_privacy_policy)
                )
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.typeface = PresentationUtil.getIntroBold(activity)
                textPaint.isUnderlineText = false
                context?.run {
                    textPaint.color =
                        ContextCompat.getColor(this, R.color.text_color_bold)
                }
            }
        }

        // add click to text
        requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_ca)?.clickableSpan =
            privacyPolicyClick

        // The builder's text is fullString itself, so the span offsets computed from fullString
        // line up. For example, a phrase starting at index 40 with a length of 14 covers positions
        // 40 to 53. With INCLUSIVE_EXCLUSIVE, text inserted at the start of a link joins the link
        // and text inserted at its end does not.
        val spannable = SpannableStringBuilder(fullString)

        // add click on text "Rewards Terms&Conditions" to whole string
        spannable.setSpan(
            rewardsTermsConditionsClick,
            fullString.indexOf(rewardsTermsAndCondition),
            fullString.indexOf(rewardsTermsAndCondition) + rewardsTermsAndCondition.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // add click on text "Privacy Policy" to whole string
        spannable.setSpan(
            privacyPolicyClick,
            fullString.indexOf(privacyPolicy),
            fullString.indexOf(privacyPolicy) + privacyPolicy.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        return spannable
    }


    /**
     * US counterpart of the Canada builder, with four tappable phrases located the same way by
     * first occurrence in fullString. Each opens InnerWebBrowserActivity with its own SupportLinks
     * type: rewards terms, privacy policy, financial incentive disclosure, or the CCPA privacy
     * policy. All links share the same bold, underline-free styling.
     */
    private fun getSpannableForSignUpTermsAndConditionsMessageUSRegion(
        termsAndCondition: String,
        privacyPolicy: String,
        financialIncentiveDisclosure: String,
        californiaConsumerPrivacyNotice: String,
        fullString: String
    ): SpannableStringBuilder {

        // add click to text
        val termsAndConditionsClick: ClickableSpan = object : ClickableSpan() {
            // Opens the RewardsTermsAndConditions link, titled with the terms label.
            override fun onClick(textView: View) {
                val context = activity
                val mContext: Context? = activity?.applicationContext
                var url =  if (context != null && mContext != null) SupportLinks.getLinkForTypeAndCountry(
                    SupportLinks.LinkType.RewardsTermsAndConditions,
                    SupportLinks.getDefaultCountryCodeForLink(
                        CoreConfig.customerCoreInstance()
                    ), mContext
                ) else null
                val intent = Intent(
                    activity,
                    InnerWebBrowserActivity::class.java
                )
                intent.putExtra(
                    InnerWebBrowserActivity.WEB_BROWSER_URL,
                    url
                )
                intent.putExtra(
                    InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY,
                    false
                )


                intent.putExtra(
                    InnerWebBrowserActivity.WEB_BROWSER_TITLE,
                    getString(R.string.create_account_terms_conditions_label)
                )
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.typeface = PresentationUtil.getIntroBold(activity)
                textPaint.isUnderlineText = false
                context?.run {
                    textPaint.color =
                        ContextCompat.getColor(this, R.color.text_color_bold)
                }
            }
        }

        // add click to text
        requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_us)?.clickableSpan =
            termsAndConditionsClick


        // add click to text
        val privacyPolicyClick: ClickableSpan = object : ClickableSpan() {
            // Opens the PrivacyPolicy link, titled with the privacy policy label.
            override fun onClick(textView: View) {
                val context = activity
                val mContext: Context? = activity?.applicationContext
                var url =  if (context != null && mContext != null) SupportLinks.getLinkForTypeAndCountry(
                    SupportLinks.LinkType.PrivacyPolicy,
                    SupportLinks.getDefaultCountryCodeForLink(
                        CoreConfig.customerCoreInstance()
                    ), mContext
                ) else null
                val intent = Intent(
                    activity,
                    InnerWebBrowserActivity::class.java
                )
                intent.putExtra(
                    InnerWebBrowserActivity.WEB_BROWSER_URL,
                    url
                )
                intent.putExtra(
                    InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY,
                    false
                )
                intent.putExtra(
                    InnerWebBrowserActivity.WEB_BROWSER_TITLE,
                    getString(R.string.create_account_privacy_policy_label)
                )
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.typeface = PresentationUtil.getIntroBold(activity)
                textPaint.isUnderlineText = false
                context?.run {
                    textPaint.color =
                        ContextCompat.getColor(this, R.color.text_color_bold)
                }
            }
        }

        // add click to text
        requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_us)?.clickableSpan =
            privacyPolicyClick

        // add click to text
        val financialIncentiveDisclosureClick: ClickableSpan =
            object : ClickableSpan() {
                // Opens the FinancialIncentiveDisclosure link, titled with that disclosure label.
                override fun onClick(textView: View) {
                    val context = activity
                    val mContext: Context? = activity?.applicationContext
                    var url =  if (context != null && mContext != null) SupportLinks.getLinkForTypeAndCountry(
                        SupportLinks.LinkType.FinancialIncentiveDisclosure,
                        SupportLinks.getDefaultCountryCodeForLink(
                            CoreConfig.customerCoreInstance()
                        ), mContext
                    ) else null
                    val intent = Intent(
                        activity,
                        InnerWebBrowserActivity::class.java
                    )
                    intent.putExtra(
                        InnerWebBrowserActivity.WEB_BROWSER_URL,
                        url
                    )
                    intent.putExtra(
                        InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY,
                        false
                    )
                    intent.putExtra(
                        InnerWebBrowserActivity.WEB_BROWSER_TITLE,
                        getString(R.string.create_account_financial_incentive_disclosure_label)
                    )
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    startActivity(intent)
                }

                override fun updateDrawState(textPaint: TextPaint) {
                    super.updateDrawState(textPaint)
                    textPaint.typeface = PresentationUtil.getIntroBold(activity)
                    textPaint.isUnderlineText = false
                    context?.run {
                        textPaint.color =
                            ContextCompat.getColor(this, R.color.text_color_bold)
                    }
                }
            }

        // add click to text
        requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_us)?.clickableSpan =
            financialIncentiveDisclosureClick

        // add click to text
        val caConsumerPrivacyNoticeClick: ClickableSpan = object : ClickableSpan() {
            // Opens the PrivacyPolicyCCPA link, titled with the privacy policy label.
            override fun onClick(textView: View) {
                val context = activity
                val mContext: Context? = activity?.applicationContext
                var url =  if (context != null && mContext != null) SupportLinks.getLinkForTypeAndCountry(
                    SupportLinks.LinkType.PrivacyPolicyCCPA,
                    SupportLinks.getDefaultCountryCodeForLink(
                        CoreConfig.customerCoreInstance()
                    ), mContext
                ) else null
                val intent = Intent(
                    activity,
                    InnerWebBrowserActivity::class.java
                )
                intent.putExtra(
                    InnerWebBrowserActivity.WEB_BROWSER_URL,
                    url
                )
                intent.putExtra(
                    InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY,
                    false
                )
                intent.putExtra(
                    InnerWebBrowserActivity.WEB_BROWSER_TITLE,
                    getString(R.string.create_account_privacy_policy_label)
                )
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.typeface = PresentationUtil.getIntroBold(activity)
                textPaint.isUnderlineText = false
                context?.run {
                    textPaint.color =
                        ContextCompat.getColor(this, R.color.text_color_bold)
                }
            }
        }

        // add click to text
        requireView().findViewById<IntroRegularTextView>(R.id.create_account_terms_text_us)?.clickableSpan =
            caConsumerPrivacyNoticeClick

        // The spans are added in the same order as the phrases are listed. Each one's range is
        // found independently, so their order in fullString does not matter unless two phrases
        // overlap.
        val spannable = SpannableStringBuilder(fullString)

        // add click on text "Terms Conditions" to whole string
        spannable.setSpan(
            termsAndConditionsClick,
            fullString.indexOf(termsAndCondition),
            fullString.indexOf(termsAndCondition) + termsAndCondition.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // add click on text "Privacy Policy" to whole string
        spannable.setSpan(
            privacyPolicyClick,
            fullString.indexOf(privacyPolicy),
            fullString.indexOf(privacyPolicy) + privacyPolicy.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // add click on text "Financial Incentive Disclosure" to whole string
        spannable.setSpan(
            financialIncentiveDisclosureClick,
            fullString.indexOf(financialIncentiveDisclosure),
            fullString.indexOf(financialIncentiveDisclosure) + financialIncentiveDisclosure.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // add click on text "CA Consumer Privacy Notice" to whole string
        spannable.setSpan(
            caConsumerPrivacyNoticeClick,
            fullString.indexOf(californiaConsumerPrivacyNotice),
            fullString.indexOf(californiaConsumerPrivacyNotice) + californiaConsumerPrivacyNotice.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        return spannable
    }


    /**
     * Contract the hosting activity implements; onAttach captures it. This fragment only calls
     * onAccountDetailComplete.
     */
    interface ActivityCallbacks {
        fun onAccountDetailComplete()
        fun createAccount(
            userData: UserProfile,
            password: String?,
            vaMemberId: String?,
            acceptedTerms: Boolean,
            joinWendyMail: Boolean
        )
    }

    /**
     * Called by the handler when first-name validation fails with errors shown. It sets the field
     * error and makes the spoken description the label plus the required-field error text.
     */
    override fun showFirstNameError(error: String) {
        requireView().findViewById<AccountEditText>(R.id.first_name_edittext)?.setError(error)
        requireView().findViewById<AccountEditText>(R.id.first_name_edittext)
            ?.editText?.contentDescription =
            getString(R.string.create_account_first_name_signup) + " " + getString(R.string.error_required)
    }

    /**
     * Last-name counterpart of showFirstNameError.
     */
    override fun showLastNameError(error: String) {
        requireView().findViewById<AccountEditText>(R.id.last_name_edittext)?.setError(error)
        requireView().findViewById<AccountEditText>(R.id.last_name_edittext)
            ?.editText?.contentDescription =
            getString(R.string.create_account_last_name_signup) + " " + getString(R.string.error_required)
    }

    /**
     * Email counterpart, using the login email hint as the spoken label.
     */
    override fun showEmailError(error: String) {
        requireView().findViewById<AccountEditText>(R.id.email_address_edittext)?.setError(error)
        requireView().findViewById<AccountEditText>(R.id.email_address_edittext)
            ?.editText?.contentDescription =
            getString(R.string.login_email_hint) + " " + getString(R.string.error_required)
    }

    /**
     * Password counterpart; it uses the password error label instead of the generic required-field
     * text.
     */
    override fun showShowPasswordError(error: String) {
        requireView().findViewById<AccountEditText>(R.id.password_edittext)?.setError(error)
        requireView().findViewById<AccountEditText>(R.id.password_edittext)
            ?.editText?.contentDescription =
            getString(R.string.signup_create_new_password_label) + " " + getString(R.string.password_error_label)
    }

    /**
     * Sets only the field error; the veteran id description is left unchanged.
     */
    override fun showVeteranIdError(error: String) {
        requireView().findViewById<AccountEditText>(R.id.veteran_id_edittext)?.setError(error)
    }

}
