/*
 * Shows a full-width dialog before an order starts, with two text points that link to privacy
 * pages and a button that starts the order. getInstance stores one of two host fragments, and
 * onAttach casts that host to ShowCCPAComplianceDialogListener. A non-US region with a logged-in
 * user selects the CA host; every other case selects the standard host. That choice decides which
 * host receives the start-order call and which host view is passed to link clicks. customerCore is
 * assigned in onCreateView, so the click handlers depend on the view having been created first.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.network.util.SupportLinks
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.util.SupportLinkListener
import com.evretro.mobile.presentation.widget.IntroRegularTextView

class ShowCCPAComplianceDialogFragment : DialogFragment() {

    companion object {
        val FRAGMENT_TAG = ShowCCPAComplianceDialogFragment::class.java.simpleName
        /**
         * Each overload sets only its own host field and leaves the other null, so the
         * region/login checks below must select the host that was actually supplied.
         */
        fun getInstance(startOrderFragment: StartOrderFragment) =
            ShowCCPAComplianceDialogFragment().apply {
                this.startOrderFragment = startOrderFragment
            }

        fun getInstance(startOrderCAFragment: StartOrderCAFragment) =
            ShowCCPAComplianceDialogFragment().apply { this.startOrderCAFragment = startOrderCAFragment }
    }

    @JvmField
    var startOrderFragment: StartOrderFragment? = null

    @JvmField
    var startOrderCAFragment: StartOrderCAFragment? = null

    private var mBagInfoDialogListener: ShowCCPAComplianceDialogListener? = null
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var customerCore: CustomerCore
    override fun onStart() {
        val dialog = dialog
        if (dialog != null && dialog.window != null) {
            // Stretches the window to the screen width, keeps the height at the content's size,
            // and is applied before super.onStart shows the dialog.
            dialog.window!!?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        super.onStart()
    }

    override fun onAttach(context: Context) {
        // The CA host is checked first, so it wins if both fields are set. The chosen host must
        // implement the listener, or the cast throws ClassCastException.
        if (null != startOrderCAFragment) {
            mBagInfoDialogListener = startOrderCAFragment as ShowCCPAComplianceDialogListener
        } else if (null != startOrderFragment) {
            mBagInfoDialogListener = startOrderFragment as ShowCCPAComplianceDialogListener
        }

        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_ccpa_compalince_dialog, container, false)
        customerCore = CoreConfig.customerCoreInstance()
        initView(view)

        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Removes the title bar; the window feature has to be requested before the dialog's
        // content is set.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps do nothing, so the start-order button is the only way to
        // close the dialog.
        isCancelable = false
        return dialog
    }

    private val dismissDialogOnclick = View.OnClickListener {
        dismissDialog(it)
    }

    private fun dismissDialog(view: View) {
        // For example, in the US region the else branch runs whether or not the user is logged in.
        // If the selected host is null, the safe call is skipped but the dialog still dismisses.
        if (!LocaleUtil.isUSRegion() && customerCore.isUserLoggedIn) {
            startOrderCAFragment?.startOrderAfterCCPACompliance()
            this.dismiss()
        } else {
            startOrderFragment?.startOrderAfterCCPACompliance()
            this.dismiss()
        }
    }

    private fun initView(view: View) {
        val startOrderButton = view.findViewById<Button>(R.id.startOrderButton)
        startOrderButton.text = startOrderButton.resources.getText(R.string.location_start_order_button)
        startOrderButton.setOnClickListener(dismissDialogOnclick)
        val spannablePointMsg1 = view.findViewById<IntroRegularTextView>(R.id.ccpa_point1)
        // Makes a Spannable copy of the layout text so spans can be attached; the copy replaces
        // the view text afterwards.
        val style1 = Spannable.Factory.getInstance().newSpannable(spannablePointMsg1.text)
        val msgSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens the general privacy policy link for the customer's default country. The
                // host view is chosen by the same region/login rule as dismissDialog.
                SupportLinkListener(
                    spannablePointMsg1.context,
                    SupportLinks.getDefaultCountryCodeForLink(CoreConfig.customerCoreInstance()),
                    SupportLinks.LinkType.PrivacyPolicy,
                    getString(R.string.create_account_privacy_policy)
                ).onClick(
                    if (!LocaleUtil.isUSRegion() && customerCore.isUserLoggedIn) {
                        startOrderCAFragment?.view
                    } else {
                        startOrderFragment?.view
                    }
                )
            }
        }
        spannablePointMsg1.clickableSpan = msgSpan1
        addHyperLinkCCPAPoints(spannablePointMsg1.text, style1, msgSpan1)
        spannablePointMsg1.text = style1
        // Without LinkMovementMethod, taps never reach the ClickableSpan.
        spannablePointMsg1.setMovementMethod(LinkMovementMethod.getInstance())
        val spannablePointMsg2 = view.findViewById<IntroRegularTextView>(R.id.ccpa_point2)
        val style2 = Spannable.Factory.getInstance().newSpannable(spannablePointMsg2.text)
        val msgSpan2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Identical to the first point except that it uses the PrivacyPolicyCCPA link
                // type.
                SupportLinkListener(
                    spannablePointMsg2.context,
                    SupportLinks.getDefaultCountryCodeForLink(CoreConfig.customerCoreInstance()),
                    SupportLinks.LinkType.PrivacyPolicyCCPA,
                    getString(R.string.create_account_privacy_policy)
                ).onClick(
                    if (!LocaleUtil.isUSRegion() && customerCore.isUserLoggedIn) {
                        startOrderCAFragment?.view
                    } else {
                        startOrderFragment?.view
                    }
                )
            }
        }
        spannablePointMsg2.clickableSpan = msgSpan2
        addHyperLinkCCPAPoints(spannablePointMsg2.text, style2, msgSpan2)

        val st: StyleSpan = StyleSpan(Typeface.BOLD)
        // Reads the california_customer string through the host's activity. The result is null
        // when that host or its activity is absent, and then no bold span is added.
        val result =
            if(!LocaleUtil.isUSRegion() && customerCore.isUserLoggedIn)
                this.startOrderCAFragment?.activity?.resources?.getString(R.string.california_customer)
            else startOrderFragment?.activity?.resources?.getString(R.string.california_customer)
        if (result != null) {
            style2.setSpan(
                st,
                (spannablePointMsg2.text.indexOf(result)),
                (spannablePointMsg2.text.indexOf(result) + result.length),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Set after both spans are added, so style2 carries the link and the bold text together.
        spannablePointMsg2.text = style2
        spannablePointMsg2.setMovementMethod(LinkMovementMethod.getInstance())
    }

    /**
     * Places msgSpan over the first occurrence of the here string. For example, in "Tap here to
     * read", "here" starts at index 4, so the span covers 4 to 8. Outside the US, the activity
     * must be a EvretroActivity; orderScreen is called on it with true and false as its last two
     * arguments, and the string is read from the returned object's activity.
     */
    private fun addHyperLinkCCPAPoints(
        spannableString: CharSequence,
        style: Spannable,
        msgSpan: ClickableSpan
    ) {
        val result = if(LocaleUtil.isUSRegion()) {
            activity?.resources?.getString(R.string.here)
        } else {
            (activity as EvretroActivity)
                .orderScreen(null,null, true, false).activity?.resources?.getString(
                    R.string.here)
        }
        if (result != null) {
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
            style.setSpan(
                msgSpan,
                spannableString.indexOf(result),
                spannableString.indexOf(result) + result.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Implemented by the host fragments that onAttach casts.
     */
    interface ShowCCPAComplianceDialogListener {
        fun startOrderAfterCCPACompliance()
    }
}
