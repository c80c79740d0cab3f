/*
 * Shows a full-screen dialog asking the user to accept updated terms, in one of two modes chosen
 * by a boolean argument: loyalty terms or global terms. The mode picks the layout, the linked
 * phrases in the message and whether the California privacy line appears. Turning the switch on
 * enables the agree button. Pressing agree shows the host activity's progress dialog and sends a
 * profile update through the customer core. The inner listener then records acceptance, hides the
 * progress dialog and closes this dialog, or reports the error.
 */
package com.evretro.mobile.presentation.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.model.customer.UserProfile
import com.evretro.mobile.model.customer.UserProfileSummary
import com.evretro.mobile.network.util.SupportLinks
import com.evretro.mobile.persistence.manager.customer.CustomerPersistence
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity
import com.evretro.mobile.presentation.activity.TermsAndConditionsActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.util.AlertUtil
import io.reactivex.disposables.Disposable

/**
 * Both modes share this class; the mode is read from the arguments in onCreateView and kept in
 * isGlobalTermsAndCondition for later use by the span builder and the update listener.
 */
class TermsAndConditionLoyaltyDialogFragment : DialogFragment() {

    /**
     * Mirrors the switch state and survives view recreation within the same instance, so the
     * toggle's spoken description can be set correctly before the user touches the switch again.
     */
    private var isSwitchEnabled = false
    private var isGlobalTermsAndCondition: Boolean = false
    private var mCustomerPersistence: CustomerPersistence? = null
    private lateinit var mCustomerCore: CustomerCore
    private var mUserProfileSummary: UserProfileSummary? = null
    private lateinit var anayticsCore: AnalyticsCore

    /**
     * setStyle is called before super.onCreate so the theme is in place before the dialog is
     * built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    /**
     * Forcing MATCH_PARENT in both directions makes the dialog window fill the screen rather than
     * wrap its content.
     */
    override fun onStart() {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        super.onStart()
    }

    /**
     * Both progress helpers do nothing when the host is not a EvretroActivity or the fragment is
     * detached, so callers need no null or type checks.
     */
    fun showProgressDialog(textResource: Int, dismissProgressListener: DialogInterface.OnCancelListener?) {
        val activity = activity
        if (activity is EvretroActivity) {
            activity.showProgressDialog(textResource, dismissProgressListener)
        }
    }

    fun dismissProgressDialog() {
        val activity = activity
        if (activity is EvretroActivity) {
            activity.dismissProgressDialog()
        }
    }

    /**
     * Both layouts must contain every id looked up below, because findViewById results are used
     * without null checks in either mode.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val bundle = arguments
        if (bundle != null) {
            isGlobalTermsAndCondition = bundle.getBoolean(IS_GLOBAL_TERMS_CONDITION, false)
        }
        val view = if (isGlobalTermsAndCondition) {
            inflater.inflate(R.layout.terms_condition_global_dialog_fragment, container, false)
        } else {
            inflater.inflate(R.layout.terms_condition_loyalty_dialog_fragment, container, false)
        }

        val tCLoyaltyMsg = view.findViewById<TextView>(R.id.t_c_loyalty_msg)
        val tCLoyaltyToggleTxt = view.findViewById<TextView>(R.id.loyalty_toggle_txt)
        val termsAndConditionAgreeBtn = view.findViewById<Button>(R.id.loyalty_toggle_btn_agree)
        val tcCaliForniaMsg = view.findViewById<TextView>(R.id.california_user_text)
        val tcCommingSoon = view.findViewById<TextView>(R.id.t_c_rewards_coming_soon)
        val loyaltySwitch = view.findViewById<Switch>(R.id.loyalty_t_c_switch)
        // Each change keeps three things in step: the agree button's enabled state,
        // isSwitchEnabled, and the accessibility text, which joins the toggle message with an on
        // or off suffix.
        loyaltySwitch.setOnCheckedChangeListener { _, isChecked ->
            termsAndConditionAgreeBtn.isEnabled = isChecked
            isSwitchEnabled = isChecked
            if (isChecked) {
                tCLoyaltyToggleTxt.contentDescription = getString(R.string.loyalty_toggle_msg) + getString(R.string.toggled_on)
            } else {
                tCLoyaltyToggleTxt.contentDescription = getString(R.string.loyalty_toggle_msg) + getString(R.string.toggled_off)
            }
        }
        // Sets the initial description from the stored state; on first creation isSwitchEnabled is
        // false, so this gives the off suffix.
        if (isSwitchEnabled) {
            tCLoyaltyToggleTxt.contentDescription = getString(R.string.loyalty_toggle_msg) + getString(R.string.toggled_on)
        } else {
            tCLoyaltyToggleTxt.contentDescription = getString(R.string.loyalty_toggle_msg) + getString(R.string.toggled_off)
        }
        mCustomerCore = CoreConfig.customerCoreInstance()
        anayticsCore = CoreConfig.buildAnalyticsCore()
        // Looks up the same agree-button id as termsAndConditionAgreeBtn, so the switch gates
        // exactly this button.
        val loyaltyButton = view.findViewById<Button>(R.id.loyalty_toggle_btn_agree)
        loyaltyButton.setOnClickListener { v ->
            showProgressDialog(R.string.loading_with_ellipsis, null)
            // The mode flag goes with the update so the core knows which terms were accepted; the
            // result comes back through UpdateTermsAndConditionListener.
            mCustomerCore.updateUserProfile(UpdateTermsAndConditionListener(), true, isGlobalTermsAndCondition)
        }
        if (!isGlobalTermsAndCondition) {
            // In loyalty mode the second and third phrases are both the "here" string; the span
            // builder tells them apart with indexOf for the first and lastIndexOf for the last
            // occurrence.
            val spannableString = getSpannableForTermsAndConditionLoyaltyMsg(getString(R.string.evretro_rewards_terms_and_conditions), getString(R.string.here), getString(R.string.here), getString(R.string.loyalty_terms_conditions_msg))
            tCLoyaltyMsg.setText(spannableString, TextView.BufferType.SPANNABLE)
            tCLoyaltyMsg.movementMethod = LinkMovementMethod.getInstance()
            tCLoyaltyMsg.contentDescription = getString(R.string.loyalty_terms_conditions_msg_ada)
            // The California privacy line is only filled for the US region; otherwise it is made
            // INVISIBLE, which keeps its space in the layout.
            if (LocaleUtil.isUSRegion()) {
                val spannableCalString = getSpannableForCaliforniaUsersMsg(getString(R.string.here), getString(R.string.california_users_dialog_fragment))
                tcCaliForniaMsg.setText(spannableCalString, TextView.BufferType.SPANNABLE)
                tcCaliForniaMsg.movementMethod = LinkMovementMethod.getInstance()
            } else {
                tcCaliForniaMsg.visibility = View.INVISIBLE
            }
        } else {
            tcCommingSoon.visibility = View.GONE
            tcCaliForniaMsg.visibility = View.INVISIBLE
            // Global mode passes the terms label as the first phrase and the privacy policy title
            // as the third; the "here" passed second is not used by the global branch of the span
            // builder.
            val spannableString = getSpannableForTermsAndConditionLoyaltyMsg(getString(R.string.loyalty_terms_conditions_lable), getString(R.string.here), getString(R.string.create_account_privacy_policy), getString(R.string.global_terms_conditions_msg))
            tCLoyaltyMsg.setText(spannableString, TextView.BufferType.SPANNABLE)
            tCLoyaltyMsg.movementMethod = LinkMovementMethod.getInstance()
            tCLoyaltyMsg.contentDescription = getString(R.string.global_terms_conditions_msg_ada)
        }

        return view
    }

    /**
     * The error is tracked even when the fragment is detached; the alert is posted to the UI
     * thread because the failure callback may arrive on another thread, and it is skipped when
     * activity is null.
     */
    private fun displayTermsConditionError(message: String) {
        anayticsCore.trackErrorModelEvent("error", message, false, "", "", "")
        activity?.runOnUiThread {
            AlertUtil.errorDialog(requireContext(), message).show()
        }
    }

    /**
     * Builds the message with clickable, underlined, dark-blue phrases. Loyalty mode links the
     * first phrase to the rewards terms page, the first "privacy" match to the privacy policy
     * page, and the last "termsAndCondition" match to TermsAndConditionsActivity. Global mode
     * links the first phrase to TermsAndConditionsActivity and the last third-phrase match to the
     * privacy policy. Example: fullString "Terms: here, here" with both phrases "here" puts one
     * span on 7..11 and another on 13..17.
     */
    private fun getSpannableForTermsAndConditionLoyaltyMsg(evretroTermsAndCondtion: String, privacy: String, termsAndCondition: String, fullString: String): SpannableStringBuilder {

        val clickableEvretroTermsAndCondition = object : ClickableSpan() {
            override fun onClick(p0: View) {

                // The link is resolved at click time from the customer's default country, so it
                // follows the current customer rather than the one present when the view was
                // built.
                val defaultCC = SupportLinks.getDefaultCountryCodeForLink(CoreConfig.customerCoreInstance())
                val linkToUse = SupportLinks.getLinkForTypeAndCountry(SupportLinks.LinkType.RewardsTermsAndConditions, defaultCC, activity!!.applicationContext)

                val intent = Intent(activity, InnerWebBrowserActivity::class.java)
                intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_URL, linkToUse)
                intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY, false)
                intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_TITLE, getString(R.string.create_account_rewards_terms_and_conditions))
                // SINGLE_TOP with CLEAR_TOP reuses an existing browser activity at the top of the
                // stack instead of stacking a second copy.
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = ContextCompat.getColor(requireContext(), R.color.ribbon_blue_dark)
            }
        }
        val clickableEvretroPrivacyPolicy = object : ClickableSpan() {
            override fun onClick(p0: View) {
                val defaultCC = SupportLinks.getDefaultCountryCodeForLink(CoreConfig.customerCoreInstance())
                val linkToUse = SupportLinks.getLinkForTypeAndCountry(SupportLinks.LinkType.PrivacyPolicy, defaultCC, activity!!.applicationContext)
                val intent = Intent(activity, InnerWebBrowserActivity::class.java)
                intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_URL, linkToUse)
                intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY, false)
                intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_TITLE, getString(R.string.create_account_privacy_policy))
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = ContextCompat.getColor(requireContext(), R.color.ribbon_blue_dark)
            }
        }
        val clickableEvretroPrivacy = object : ClickableSpan() {
            override fun onClick(p0: View) {
                val intent = Intent(activity, TermsAndConditionsActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = ContextCompat.getColor(requireContext(), R.color.ribbon_blue_dark)
            }
        }

        // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at a span's start join the span, while text
        // inserted at its end stays outside it.
        val ss = SpannableStringBuilder(fullString)
        // If a phrase is missing from fullString, indexOf returns -1 and setSpan throws; the catch
        // logs this and returns the text with whatever spans were already applied.
        try {
            if (!isGlobalTermsAndCondition) {
                ss.setSpan(clickableEvretroTermsAndCondition, fullString.indexOf(evretroTermsAndCondtion), fullString.indexOf(evretroTermsAndCondtion) + evretroTermsAndCondtion.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ss.setSpan(clickableEvretroPrivacyPolicy, fullString.indexOf(privacy), fullString.indexOf(privacy) + privacy.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ss.setSpan(clickableEvretroPrivacy, fullString.lastIndexOf(termsAndCondition), fullString.lastIndexOf(termsAndCondition) + termsAndCondition.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            } else {
                ss.setSpan(clickableEvretroPrivacy, fullString.indexOf(evretroTermsAndCondtion), fullString.indexOf(evretroTermsAndCondtion) + evretroTermsAndCondtion.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ss.setSpan(clickableEvretroPrivacyPolicy, fullString.lastIndexOf(termsAndCondition), fullString.lastIndexOf(termsAndCondition) + termsAndCondition.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        } catch (e: Exception) {
            EvretroLog.Log(e.localizedMessage)
        }
        return ss
    }

    /**
     * Links the first occurrence of the given phrase to the CCPA privacy page; this builder has no
     * try block, so the phrase must appear in fullString.
     */
    private fun getSpannableForCaliforniaUsersMsg(evretroPrivacyPolicy: String, fullString: String): SpannableStringBuilder {

        val clickableEvretroPrivacyPolicy = object : ClickableSpan() {
            override fun onClick(p0: View) {
                val defaultCC = SupportLinks.getDefaultCountryCodeForLink(CoreConfig.customerCoreInstance())
                val linkToUse = SupportLinks.getLinkForTypeAndCountry(SupportLinks.LinkType.PrivacyPolicyCCPA, defaultCC, activity!!.applicationContext)
                val intent = Intent(activity, InnerWebBrowserActivity::class.java)
                intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_URL, linkToUse)
                intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY, false)
                intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_TITLE, getString(R.string.create_account_privacy_policy))
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = ContextCompat.getColor(requireContext(), R.color.ribbon_blue_dark)
            }
        }

        val ss = SpannableStringBuilder(fullString)
        ss.setSpan(clickableEvretroPrivacyPolicy, fullString.indexOf(evretroPrivacyPolicy), fullString.indexOf(evretroPrivacyPolicy) + evretroPrivacyPolicy.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        return ss
    }

    /**
     * Clears the shared visibility flag however the dialog goes away, including back navigation,
     * not only after a successful update.
     */
    override fun onDetach() {
        super.onDetach()
        hasTermsAndConditionDialogVisible = false
    }

    /**
     * Records a screen view each time the dialog resumes, so returning from a linked page counts
     * again.
     */
    override fun onResume() {
        super.onResume()
        anayticsCore.trackScreenView(
            "Terms & Conditions Update",
            this.javaClass.simpleName,
            "Terms & Conditions Update",
            PageType.ONBOARDING.value
        )
    }

    companion object {
        const val FRAGMENT_TAG = "TermsAndConditionLoyaltyDialogFragment"
        const val FIRST_TIME_VIEWING_TERMS_AND_CONDITION_LOYALTY = "TermsAndConditionLoyaltyDialogFragment"
        const val VEHICLE_TYPE_COLOR_RESPONSE = "VehicleTypeColorResponse"
        const val IS_GLOBAL_TERMS_CONDITION = "isGlobalTermsAndCondition"
        /**
         * A process-wide flag shared by every instance; within this class it is only ever set to
         * false.
         */
        var hasTermsAndConditionDialogVisible = false

        /**
         * Use this factory so the mode travels in the arguments Bundle, which is restored when the
         * fragment is recreated.
         */
        fun getInstance(isGlobalTermsAndCondition: Boolean): TermsAndConditionLoyaltyDialogFragment {
            val fragment = TermsAndConditionLoyaltyDialogFragment()
            val args = Bundle()
            args.putBoolean(IS_GLOBAL_TERMS_CONDITION, isGlobalTermsAndCondition)
            fragment.arguments = args
            return fragment
        }
    }

    inner class UpdateTermsAndConditionListener : CoreBaseDisposableResponselessListener {

        /**
         * After a successful update the profile is fetched again, with empty callbacks. When the
         * fragment is still attached, loyalty mode stores false under the first-time preference
         * key, so that flag stays set until the user accepts.
         */
        override fun onCompletionSuccess() {

            mCustomerCore.getProfile(object : CoreBaseDisposableResponseListener<UserProfile> {
                override fun onCompletionSuccess(response: UserProfile) {
                }

                override fun onCompletionFailure(failureMessage: String) {
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
            val activity = activity
            if (activity != null) {
                if (!isGlobalTermsAndCondition) {
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(
                        FIRST_TIME_VIEWING_TERMS_AND_CONDITION_LOYALTY,
                        false
                    )
                        .apply()
                }
                dismissProgressDialog()
                // Dismisses only when the dialog exists and is showing, so a callback that arrives
                // after the dialog has closed does not call dismiss on it.
                if (dialog?.context != null && dialog!!.isShowing) {
                    dismiss()
                    hasTermsAndConditionDialogVisible = false
                }
            }
        }

        /**
         * Only the progress dialog is hidden on failure; this dialog stays open so the user can
         * press agree again.
         */
        override fun onCompletionFailure(message: String) {
            dismissProgressDialog()
            displayTermsConditionError(message)
        }

        override fun onSubscribe(d: Disposable) {

        }
    }
}
