/*
 * Shows a contact screen whose phone, live-chat and feedback rows are shown or hidden per region
 * from a feature-flag result held by ContactUsViewModel. onViewCreated reads the country code
 * argument, wires the fixed views, attaches observers and asks the view model to check region and
 * channel availability. A flag listener re-runs the channel check while the view exists. onResume
 * shows a progress dialog and starts a live-agent availability check. Its callback stores the
 * result that startLiveChat later consults. Taps open the dialer, the chat, an alert, or an in-app
 * browser page.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.launchdarkly.sdk.android.FeatureFlagChangeListener
import com.launchdarkly.sdk.android.LDClient
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigKeys
import com.evretro.mobile.component.support.LiveAgentUtil
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.databinding.FragmentContactUsBinding
import com.evretro.mobile.network.util.SupportLinks
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity
import com.evretro.mobile.presentation.extensions.setVisibleIf
import com.evretro.mobile.presentation.util.ContactUsFlag
import com.evretro.mobile.presentation.util.viewBinding
import com.evretro.mobile.presentation.viewmodel.ContactUsViewModel
import com.evretro.mobile.presentation.widget.IntroBoldTextView
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ContactUsFragment : Hilt_ContactUsFragment() {

    @Inject lateinit var analyticsCore: AnalyticsCore

    /**
     * Written only by onLiveAgentAvailable and stays false until the check started in onResume
     * answers, so a chat tap before then shows the unavailable alert.
     */
    private var mIsAgentAvailable = false
    private var binding: FragmentContactUsBinding by viewBinding()
    /**
     * Filled from the arguments in onViewCreated, empty when none were passed, and handed
     * unchanged to the feedback link lookup.
     */
    private var mCountryCode = ""
    private val viewModel: ContactUsViewModel by viewModels()

    // Re-check the channels whenever the contact-us flag changes
    private val contactUsFlagListener =
        FeatureFlagChangeListener { flagKey ->
            if (flagKey == RemoteConfigKeys.CONTACT_US_KEY) {
                // The listener reacts to this one flag key only; the check feeds
                // contactUsChannelsAvailability, which redraws the rows through the observer set
                // in initObservers.
                viewModel.checkContactUsChannelsAvailability()
            }
        }

    override fun getFragmentTag(): String {
        return FRAGMENT_TAG
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentContactUsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The empty default covers both a missing key and missing arguments, so mCountryCode is
        // never null.
        mCountryCode = arguments?.getString(COUNTRY_CODE_ARGUMENT, "") ?: ""
        configureViews()
        initObservers()
        viewModel.checkRegion()
        setHasOptionsMenu(true)
        viewModel.checkContactUsChannelsAvailability()
        // Paired with the unregister call in onDestroyView, which must use the same key and the
        // same listener object to remove it.
        LDClient.get().registerFeatureFlagListener(RemoteConfigKeys.CONTACT_US_KEY, contactUsFlagListener)
    }

    private fun configureViews() {
        // START hide headers
        binding.headerDeliveryOrders.visibility = View.GONE
        // configureCAViews reuses viewOffWhiteDivider for the feedback row, while the other three
        // views hidden here are shown again only by configureUSViews.
        binding.viewOffWhiteDivider.visibility = View.GONE
        binding.itemContactUs.visibility = View.GONE
        binding.headerAllOtherInquiries.visibility = View.GONE
        // END hide headers
        binding.contactUsFeedbackText.contentDescription = getString(R.string.contact_us_feedback).lowercase()
        binding.contactUsFeedbackText.setOnClickListener {
            navigateToFeedbackWebPage()
        }
        // Set header texts
        binding.headerDeliveryOrders.findViewById<IntroBoldTextView>(R.id.header_contact_us).text = getString(R.string.in_app_doordash_orders)
        binding.headerAllOtherInquiries.findViewById<IntroBoldTextView>(R.id.header_contact_us).text = getString(R.string.all_other_inquiries)
    }

    // Initialize the viewModel observers
    private fun initObservers() {
        viewModel.contactUsChannelsAvailability.observe(viewLifecycleOwner) {
            configureViewByLaunchDarkly(it)
        }
    }

    private fun configureViewByLaunchDarkly(channelsAvailability: ContactUsFlag) {
        // The region value picks which country's block of the ContactUsFlag is applied; for
        // example, a true region with countryUS.isChatAvailable false hides the chat row and its
        // divider.
        viewModel.isUsRegionLiveData.removeObservers(viewLifecycleOwner)
        viewModel.isUsRegionLiveData.observe(viewLifecycleOwner) {
            when (it) {
                true -> configureUSViews(channelsAvailability)
                false -> configureCAViews(channelsAvailability)
            }
        }
    }

    /**
     * Every view in the delivery group follows isCallDeliveryAvailable. When it is false, the
     * delivery header, the delivery number row, their dividers and the "all other inquiries"
     * header all hide together. The delivery click listener is set only here.
     */
    private fun configureUSViews(flags: ContactUsFlag) {
        binding.contactUsPhoneText.text = getString(R.string.contact_us_call, getString(R.string.customer_care_phone))
        binding.contactUsPhoneText.setOnClickListener {
            startCall(getString(R.string.customer_care_phone_plain))
        }
        binding.itemContactUs.setOnClickListener {
            startCall(getString(R.string.delivery_contact_number))
        }
        binding.contactUsLiveChatText.setOnClickListener {
            startLiveChat()
        }
        binding.headerDeliveryOrders.setVisibleIf(flags.countryUS.isCallDeliveryAvailable)
        binding.viewOffWhiteDivider.setVisibleIf(flags.countryUS.isCallDeliveryAvailable)
        binding.itemContactUs.setVisibleIf(flags.countryUS.isCallDeliveryAvailable)
        binding.viewOffWhiteDivider1.setVisibleIf(flags.countryUS.isCallDeliveryAvailable)
        binding.headerAllOtherInquiries.setVisibleIf(flags.countryUS.isCallDeliveryAvailable)
        binding.viewOffWhiteDivider3.setVisibleIf(flags.countryUS.isCallDeliveryAvailable)
        binding.contactUsLiveChatText.setVisibleIf(flags.countryUS.isChatAvailable)
        binding.chatDivider.setVisibleIf(flags.countryUS.isChatAvailable)
        binding.contactUsFeedbackText.setVisibleIf(flags.countryUS.isFeedbackAvailable)
        binding.leaveMessageDivider.setVisibleIf(flags.countryUS.isFeedbackAvailable)
        binding.contactUsPhoneText.setVisibleIf(flags.countryUS.isCallAvailable)
    }

    /**
     * Only the Canadian number text, dial action and chat action are bound, and the feedback row's visibility
     * here also drives viewOffWhiteDivider rather than leaveMessageDivider.
     */
    private fun configureCAViews(flags: ContactUsFlag) {
        binding.contactUsPhoneText.text = getString(R.string.contact_us_call, getString(R.string.customer_care_phone_ca))
        binding.contactUsLiveChatText.setOnClickListener {
            startLiveChat()
        }
        binding.contactUsLiveChatText.setVisibleIf(flags.countryCanada.isChatAvailable)
        binding.chatDivider.setVisibleIf(flags.countryCanada.isChatAvailable)
        binding.contactUsFeedbackText.setVisibleIf(flags.countryCanada.isFeedbackAvailable)
        binding.viewOffWhiteDivider.setVisibleIf(flags.countryCanada.isFeedbackAvailable)
        binding.contactUsPhoneText.setVisibleIf(flags.countryCanada.isCallAvailable)
        binding.contactUsPhoneText.setSafeOnClickListener {
            startCall(getString(R.string.customer_care_phone_plain_ca))
        }
    }

    override fun onDestroyView() {
        // Unregistered before the base class tears the view down, using the same key and listener
        // instance as the registration.
        LDClient.get().unregisterFeatureFlagListener(RemoteConfigKeys.CONTACT_US_KEY, contactUsFlagListener)
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing after the super call removes any items added before it, leaving this screen
        // with no menu entries.
        menu.clear()
    }

    override fun onResume() {
        super.onResume()
        analyticsCore.trackScreenView(
            "Contact Us | Wendy\u2019s",
            this::class.java.simpleName,
            "Contact Us | Wendy\u2019s",
            PageType.ACCOUNT.value
        )
        configureToolbar(getString(R.string.contact_us_title), R.drawable.ic_back_arrow_wbubble)
        // The dialog stays until onLiveAgentAvailable dismisses it, so every resume runs a fresh
        // availability check behind it.
        showProgressDialog(null)
        LiveAgentUtil.checkAvailability(this)
    }

    private fun startLiveChat() {
        // Uses the latest result delivered after onResume's check.
        if (mIsAgentAvailable) {
            LiveAgentUtil.start(activity)
        } else {
            showAlert()
        }
    }

    private fun showAlert() {
        val builder = EvretroAlertBuilder(requireContext())
        builder.setTitle(R.string.unavailable)
        builder.setMessage(R.string.contact_us_chat_unavailable)
        builder.setPositiveButton(R.string.ok, null)
        // Built non-cancelable with no action on its only button.
        builder.setCancelable(false)
        builder.show()
    }

    private fun startCall(customerCarePhone: String) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        // The plain number string resource is appended to the tel: scheme to form the dial URI.
        intent.data = Uri.parse("tel:$customerCarePhone")
        startActivity(intent)
    }

    private fun navigateToFeedbackWebPage() {
        val context: Context? = context
        val activity = activity

        // Both are null once the fragment is detached; the tap then does nothing.
        if (context != null && activity != null) {
            // The feedback link is chosen from the country code passed into newInstance.
            val linkForTypeAndCountry = SupportLinks.getLinkForTypeAndCountry(SupportLinks.LinkType.Feedback, mCountryCode, context)
            val intent = Intent(activity, InnerWebBrowserActivity::class.java)
            intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_URL, linkForTypeAndCountry)
            intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY, false)
            intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_TITLE, getString(R.string.contact_us_feedback_title))
            startActivity(intent)
        }
    }

    override fun onLiveAgentAvailable(isAvailable: Boolean) {
        // Called back by LiveAgentUtil.checkAvailability(this) from onResume.
        mIsAgentAvailable = isAvailable
        dismissProgressDialog()
    }

    override fun onBackPressed() {
        activity?.let {
            it.supportFragmentManager.popBackStack()
        }
        super.onBackPressed()
    }

    companion object {
        const val COUNTRY_CODE_ARGUMENT = "country_code"
        /**
         * The class's simple name, returned by getFragmentTag.
         */
        val FRAGMENT_TAG: String = ContactUsFragment::class.java.simpleName

        /**
         * Stores countryCode under COUNTRY_CODE_ARGUMENT, the key onViewCreated reads back into
         * mCountryCode.
         */
        fun newInstance(countryCode: String): ContactUsFragment {
            val fragment = ContactUsFragment()
            val bundle = Bundle()
            bundle.putString(COUNTRY_CODE_ARGUMENT, countryCode)
            fragment.arguments = bundle
            return fragment
        }
    }
}
