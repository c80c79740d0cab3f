/*
 * Shows a full-width dialog explaining how to scan, which closes when the user taps the Got it
 * button or anywhere on the root layout. onCreateView binds the views and reads
 * RemoteConfigValues.loyaltyMobileFlag. When the flag is on, it wires an underlined rewards help
 * link. When it is off, it hides the rewards sections and swaps the heading and three step texts
 * for alternative strings. onStart then sizes the window, and tapping the help link opens the
 * rewards FAQ page in InnerWebBrowserActivity.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.network.util.SupportLinks
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity

class ScanHowToUseDialogFragment : DialogFragment() {

    companion object {

        /**
         * Constant tag, equal to the class name, that callers can use for fragment transactions.
         */
        const val FRAGMENT_TAG = "ScanHowToUseDialogFragment"
        fun newInstance() = ScanHowToUseDialogFragment()
    }

    /**
     * Rewards FAQ link text, assigned in onCreateView, so it must not be read before the view is
     * created.
     */
    private lateinit var mRewardsHelp: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val layout = inflater.inflate(R.layout.fragment_scan_how_to_use_dialog, container, false)

        mRewardsHelp = layout.findViewById(R.id.rewards_help_text_view)
        val mLayout = layout.findViewById<LinearLayout>(R.id.scan_how_to_use_dialog_layout)
        val mButton = layout.findViewById<Button>(R.id.scan_how_to_use_got_it_button)
        val mEarnPointsLinearLayout = layout.findViewById<View>(R.id.scan_how_to_use_earn_points)
        val mLinearLayout = layout.findViewById<View>(R.id.scan_how_to_use_earn_layout)
        val mTitleText = layout.findViewById<TextView>(R.id.scan_how_to_use_heading)
        val mRedeemText = layout.findViewById<TextView>(R.id.scan_how_to_use_redeem_rewards)
        val mFirstText = layout.findViewById<TextView>(R.id.scan_how_to_use_linear_layout_step1)
        val mSecondText = layout.findViewById<TextView>(R.id.scan_how_to_use_linear_layout_step2)
        val mThirdText = layout.findViewById<TextView>(R.id.scan_how_to_use_linear_layout_step3)
        // set content description for views in this view

        mLayout.contentDescription = getString(R.string.ada_close_button) +
                getString(R.string.spaced_string) + getString(R.string.button)
        // Read by screen readers as the FAQ label, a spacing string, then the link role word. The
        // root layout above gets a close-button label the same way, because tapping it dismisses
        // the dialog.
        mRewardsHelp.contentDescription = getString(R.string.view_rewards_faq) +
                getString(R.string.spaced_string) + getString(R.string.link)

        // Tapping anywhere on the root layout closes the dialog, which matches its close-button
        // content description.
        mLayout.setOnClickListener {
            dismiss()
        }

        // dismiss when "Got it" button clicked
        mButton.setOnClickListener {
            //Dismiss fragment
            dismiss()
        }

        // OR-ing in the flag keeps the view's existing paint flags and only adds underlining, so
        // the text looks like a link.
        mRewardsHelp.paintFlags = mRewardsHelp.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // show webview on click of rewards help
        if (RemoteConfigValues.loyaltyMobileFlag) {
            // The link gets a click listener only when the loyalty flag is on. Otherwise it is
            // hidden below and is never clickable.
            mRewardsHelp.setOnClickListener {
                rewardsHelpWebView()
            }
        } else {
            // With the flag off, every rewards-specific section is set to GONE so it takes no
            // space, and the heading and three steps are replaced with alternative strings.
            mRewardsHelp.visibility = View.GONE
            mEarnPointsLinearLayout.visibility = View.GONE
            mRedeemText.visibility = View.GONE
            mLinearLayout.visibility = View.GONE
            mTitleText.text = requireContext().getString(R.string.using_rewards_card_ca)
            mFirstText.text = requireContext().getString(R.string.load_rewards_offers_card_ca)
            mSecondText.text = requireContext().getString(R.string.add_all_items_ca)
            mThirdText.text = requireContext().getString(R.string.show_your_rewards_card_ca)
        }

        return layout
    }

    override fun onStart() {
        super.onStart()

        // The dialog window exists by onStart, so sizing it here takes effect. The window spans
        // the screen width and is only as tall as its content.
        dialog?.window?.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

    }

    private fun rewardsHelpWebView() {
        // Looks up the rewards help URL for the default country derived from the customer core
        // config, then opens it in the in-app browser.
        val core = CoreConfig.customerCoreInstance()
        //Getting support link based on the country and link type
        val defaultCountry =
            SupportLinks.getDefaultCountryCodeForLink(core)
        // If the fragment is no longer attached, context is null and the tap does nothing.
        context?.let {
            val link = SupportLinks.getLinkForTypeAndCountry(
                SupportLinks.LinkType.RewardsHelp,
                defaultCountry, it
            )

            val intent = Intent(it, InnerWebBrowserActivity::class.java)
            intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_URL, link)
            // These extras tell the browser activity to show a back button and to use the rewards
            // FAQ string as its title.
            intent.putExtra(InnerWebBrowserActivity.SHOW_CLOSE_BUTTON, true)
            intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY, false)
            intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_TITLE, getString(R.string.rewards_faq))
            // SINGLE_TOP reuses the browser activity if it is already on top, instead of stacking
            // a second copy on repeated taps.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        }
    }

}
