/*
 * Shows a rewards how-to dialog with three instruction lines, a help link and a primary button.
 * Each instruction line has its leading keyword restyled. The help link opens the rewards help
 * page in the in-app browser. newInstance(true) stores a sign-up flag in the arguments.
 * onCreateView reads that flag and makes the button either launch the onboarding activity chosen
 * by remote config or simply dismiss. onCreateView binds the lateinit views before calling
 * updateView, which styles them. onStart, once the dialog window exists, makes it full width with
 * a transparent background.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment

import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.network.util.SupportLinks
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity
import com.evretro.mobile.presentation.activity.LoginActivity
import com.evretro.mobile.presentation.util.OnboardingFlowChooser

class RewardsHowToUseDialogFragment : DialogFragment() {

    private lateinit var tvEarn : TextView
    private lateinit var tvRedeem : TextView
    private lateinit var tvScan: TextView

    private lateinit var mRewardsHelp : TextView

    companion object{
        const val FRAGMENT_TAG = "RewardsHowToUseDialogFragment"
        /**
         * Argument key read only in onCreateView; when it is absent, getBoolean returns false and
         * the plain close behaviour applies.
         */
        private const val singUpKey = "sign_up"
        fun newInstance() : RewardsHowToUseDialogFragment{
            return RewardsHowToUseDialogFragment()
        }
        /**
         * The flag goes into the arguments bundle, which the fragment framework restores when the
         * dialog is recreated.
         */
        fun newInstance(showSignUp: Boolean):RewardsHowToUseDialogFragment{
            val fragment = newInstance()
            val bundle = Bundle()
            bundle.putBoolean(singUpKey,showSignUp)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Overrides typeface, text size and colour for its range. As a MetricAffectingSpan, it changes
     * the size used to measure and lay out the text, not just how it is drawn.
     */
    class CustomTypefaceSpan(
        val font: Typeface?,
        private val scaledTextSize: Float,
        private val textColor: Int
    ) : MetricAffectingSpan() {
        override fun updateMeasureState(textPaint: TextPaint) {
            update(textPaint)
        }

        override fun updateDrawState(textPaint: TextPaint?) {
            update(textPaint)
        }

        private fun update(tp: TextPaint?) {
            // Keeps the current style bits, such as bold, or uses 0 (normal) when there is no
            // typeface. With a null font, Typeface.create returns the default family in that
            // style.
            val oldStyle = tp!!.typeface?.style ?: 0
            tp.typeface = Typeface.create(font, oldStyle)

            // textSize is in pixels, so callers pass a value already converted from sp.
            tp.textSize = scaledTextSize
            tp.color = textColor
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_reward_how_to_use_dialog, container, false)
        mRewardsHelp = rootView.findViewById(R.id.rewards_dialog_help_text_view)
        val llCloseLayout = rootView.findViewById<LinearLayout>(com.evretro.nutritiontool.R.id.llClose)
        val button = rootView.findViewById<Button>(R.id.reward_how_to_use_got_it_button)
        val arg = arguments
        // The plain newInstance() has no arguments, so it takes the else branch.
        if (arg != null && arg.getBoolean(singUpKey)) {
            button.text = getString(R.string.loyalty_description_sign_up_subtitle)
            button.setOnClickListener {
                // Starts the activity through the host's startActivityForResult, so the result
                // goes to the activity rather than this fragment, which is dismissed right after.
                // The analytics event is sent after dismiss.
                val onboardingClass = OnboardingFlowChooser.OnboardingType.getOnboardingClassByFlag(RemoteConfigValues.shouldUseNewOnboardingFlow)
                val intent = Intent(activity, onboardingClass)
                activity?.startActivityForResult(intent, LoginActivity.ACTIVITY_REQUEST_LOGIN)
                dismiss()
                CoreConfig.buildAnalyticsCore().trackHomeScreenButtonClickEvent("Learn More Rewards Modal", "Sign Up")
            }
        } else {
            // Builds the close control's spoken description from three string resources; it is set
            // only in the non-sign-up mode.
            llCloseLayout.contentDescription = getString(R.string.alert_cancel_close) + getString(R.string.spaced_string) + getString(R.string.button)
            button.setOnClickListener {
                dismiss()
            }
        }
        mRewardsHelp.contentDescription = getString(R.string.view_rewards_faq) + getString(R.string.spaced_string) + getString(R.string.link)
        tvEarn = rootView.findViewById(R.id.earnTextView)
        tvScan = rootView.findViewById(R.id.scanTextView)
        tvRedeem = rootView.findViewById(R.id.redeemTextView)

        // The close layout dismisses the dialog in both modes.
        llCloseLayout.setOnClickListener {
            dismiss()
        }

        // The OR adds underlining and keeps the paint flags already set.
        mRewardsHelp.paintFlags = mRewardsHelp.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        mRewardsHelp.setOnClickListener {
            rewardsHelpWebView()
        }
        updateView()
        return rootView
    }

    private fun updateView() {

        // The font is looked up by resource name at runtime rather than through a generated R
        // reference.
        val avenirNextLtProBold = ResourcesCompat.getFont(
            requireContext(),
            resources.getIdentifier("fontfabric_intro_bold", "font", requireActivity().packageName)
        )

        // Converts 20 sp to pixels. For example, at font scale 1.0 and density 2.0 this gives 40
        // px.
        val normalTextView20Size = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 20f, resources.displayMetrics
        )
        val redColor = ContextCompat.getColor(requireContext(), R.color.curbside_black)

        val keywordEarn = getString(R.string.earn)
        val fullTextEarn = getString(R.string.earn_reward_points)

        // Styles characters 0 up to the keyword's length, so the full text is expected to begin
        // with the keyword; a 4-character keyword styles indices 0 to 3. A keyword longer than the
        // full text makes setSpan throw.
        val spannableStringEarn = SpannableStringBuilder(fullTextEarn).apply {
            setSpan(
                CustomTypefaceSpan(
                    avenirNextLtProBold, normalTextView20Size, redColor),
                0,
                keywordEarn.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // The builder is a Spanned, so the TextView keeps the style spans.
        tvEarn.setText(spannableStringEarn)

        val keywordRedeem = getString(R.string.redeem)
        val fullTextRedeem = getString(R.string.redeem_reward_points)

        val spannableStringRedeem = SpannableStringBuilder(fullTextRedeem).apply {
            setSpan(
                CustomTypefaceSpan(
                    avenirNextLtProBold, normalTextView20Size, redColor),
                0,
                keywordRedeem.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tvRedeem.setText(spannableStringRedeem)

        val keywordScan = getString(R.string.scanText)
        val fullTextScan = getString(R.string.scan_reward_card)

        val spannableStringScan = SpannableStringBuilder(fullTextScan).apply {
            setSpan(
                CustomTypefaceSpan(
                    avenirNextLtProBold, normalTextView20Size, redColor),
                0,
                keywordScan.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tvScan.setText(spannableStringScan)
    }


    /**
     * The window only exists from onStart. Full width overrides the default dialog width, and the
     * transparent background means only the inflated layout draws a background.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Builds the help link from the customer's default country code; when the fragment has no
     * context, nothing is opened.
     */
    private fun rewardsHelpWebView() {
        val core: CustomerCore = CoreConfig.customerCoreInstance()
        val countryCode: String = SupportLinks.getDefaultCountryCodeForLink(core)
        val context : Context? = getContext()
        if (context != null) {
            val helpURL = SupportLinks.getLinkForTypeAndCountry(SupportLinks.LinkType.RewardsHelp, countryCode, context)
            val rewardsHelpIntent = Intent(context, InnerWebBrowserActivity::class.java)
            rewardsHelpIntent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_URL,helpURL)
            rewardsHelpIntent.putExtra(InnerWebBrowserActivity.SHOW_CLOSE_BUTTON, true)
            rewardsHelpIntent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY, false)
            rewardsHelpIntent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_TITLE, getString(R.string.rewards_help))
            // SINGLE_TOP reuses InnerWebBrowserActivity if it is already on top, instead of
            // stacking a second copy.
            rewardsHelpIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(rewardsHelpIntent)
        }
    }
}
