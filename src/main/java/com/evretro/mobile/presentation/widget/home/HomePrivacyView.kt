/*
 * Shows the home privacy block, sets the margins of its privacy text, and makes the privacy-policy
 * button open the policy in the in-app browser. The left, top and right margins are fixed, while
 * the bottom margin depends on region and login: US guests get dimen_144_dp and everyone else gets
 * dimen_50_dp. On click, the link is resolved from the customer's default country code. It is then
 * passed to InnerWebBrowserActivity along with title and browser-option extras.
 */
package com.evretro.mobile.presentation.widget.home

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.network.util.SupportLinks
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity
private val View.text_your_data_privacy_important: android.widget.TextView get() = findViewById(R.id.text_your_data_privacy_important)

class HomePrivacyView(context: Context?, attrs: AttributeSet?) : BaseHomeView(context!!, attrs) {

    // This field is assigned in initView while init runs, so it is set before any click can reach
    // the listener.
    private lateinit var buttonPrivacyPolicy: Button

    /**
     * Inflate the layout associated with this view
     */
    init {
        val homePrivacyView = inflate(context, R.layout.home_privacy_layout, this)
        initView(homePrivacyView)
    }

    /**
     * Initialize listener
     */
    private fun initView(homePrivacyView: View) {

        // get reference to this button.
        buttonPrivacyPolicy = homePrivacyView.findViewById(R.id.view_our_privacy_button)

        // The val has no initializer, and each branch below assigns it exactly once, so the
        // compiler checks that every path sets the bottom margin.
        val changeHeight: Int

        //  if US region
        if (LocaleUtil.isUSRegion()) {
            changeHeight = if (CoreConfig.customerCoreInstance().isUserLoggedIn()) {
                text_your_data_privacy_important.context.resources.getDimension(R.dimen.dimen_50_dp)
                    .toInt()
            } else {
                // Only US users who are not logged in get the larger bottom margin; getDimension
                // returns pixels as a float, and toInt truncates them.
                text_your_data_privacy_important.context.resources.getDimension(R.dimen.dimen_144_dp).toInt()
            }
        }
        // if not US Region
        else {
            // Outside the US the login state is not checked, so every user gets dimen_50_dp.
            changeHeight =
                text_your_data_privacy_important.context.resources.getDimension(R.dimen.dimen_50_dp)
                    .toInt()
        }

        (text_your_data_privacy_important.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
            text_your_data_privacy_important.context.resources.getDimension(R.dimen.dimen_40_dp).toInt(),     // Left
            text_your_data_privacy_important.context.resources.getDimension(R.dimen.padding_xlarge_material).toInt(),   // Top
            text_your_data_privacy_important.context.resources.getDimension(R.dimen.dimen_40_dp).toInt(),    // Right
            changeHeight  // Bottom
        )

        // The existing MarginLayoutParams are changed in place, and that alone does not start a
        // new layout pass, so requestLayout is needed for the margins to show.
        text_your_data_privacy_important.requestLayout()

        buttonPrivacyPolicy.setSafeOnClickListener {
            // The country code is read on each click, so the link follows the customer state at
            // click time, not at inflation time.
            val selectedCountryCode: String = SupportLinks.getDefaultCountryCodeForLink(CoreConfig.customerCoreInstance())
            context?.let { context ->

                val privacyPolicyUrl = SupportLinks.getLinkForTypeAndCountry(SupportLinks.LinkType.PrivacyPolicy, selectedCountryCode, context)

                val privacyPolicyIntent = Intent(context, InnerWebBrowserActivity::class.java)
                privacyPolicyIntent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_URL, privacyPolicyUrl)

                // These extras set the browser's options: webview_security off, a back button
                // shown, and the localized privacy-policy string as the title.
                privacyPolicyIntent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY, false)
                privacyPolicyIntent.putExtra(InnerWebBrowserActivity.SHOW_CLOSE_BUTTON, true)
                privacyPolicyIntent.putExtra(
                    InnerWebBrowserActivity.WEB_BROWSER_TITLE,
                    context.getString(R.string.create_account_privacy_policy)
                )

                // With FLAG_ACTIVITY_SINGLE_TOP, an InnerWebBrowserActivity already on top is
                // reused instead of a second copy being stacked.
                privacyPolicyIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

                context.startActivity(privacyPolicyIntent)
            }
        }
    } // end initView
}
