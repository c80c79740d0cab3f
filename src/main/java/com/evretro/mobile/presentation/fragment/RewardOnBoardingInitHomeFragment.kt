/*
 * Shows a rewards onboarding panel inside HomeActivity and lets the user dismiss it. onCreateView
 * inflates the layout. onViewCreated then clears the toolbar logo and menu, binds the views,
 * styles the tap prompt, shows the bottom navigation bar and fades the content in. The close
 * button records the decline in default shared preferences and asks the host to go back. Every
 * `activity as HomeActivity` cast throws if the host is any other activity. The lateinit view
 * fields are bound in onViewCreated, so initTermsText and the fade helpers must only run after
 * that binding.
 */
package com.evretro.mobile.presentation.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.evretro.mobile.R
import com.evretro.mobile.presentation.activity.HomeActivity

class RewardOnBoardingInitHomeFragment : EvretroFragment() {

    private lateinit var mCLModel: ConstraintLayout
    private lateinit var mIvWelcome: ImageView
    private lateinit var mIvArrow: ImageView
    private lateinit var mTvTap: TextView

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reward_on_boarding_init_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this flag onCreateOptionsMenu is never called for this fragment, and the menu
        // would not be cleared.
        setHasOptionsMenu(true)

        (activity as HomeActivity).setHomeImage(0)

        // getActionBarView returns null when the fragment is detached, so the safe call then skips
        // the logo removal.
        getActionBarView()?.setLogo(null)

        mCLModel = view.findViewById(R.id.layout_reward_welcome)
        mIvArrow = view.findViewById(R.id.iv_arrow)
        mIvWelcome = view.findViewById(R.id.iv_reward_curtain)
        mTvTap = view.findViewById(R.id.tv_tap)

        // Must run after mTvTap is bound above, because initTermsText reads that lateinit field.
        initTermsText()

        (activity as HomeActivity).showHomeBottomNavigationBar()

        view.findViewById<ImageView>(R.id.filter_amenities_close_button).setOnClickListener {
            // apply() writes the flag asynchronously, so navigation back is not held up by the
            // disk write.
            PreferenceManager.getDefaultSharedPreferences(activity as Context).edit()
                    .putBoolean(REWARD_DECLINE, true)
                    .apply()
            (activity as HomeActivity).manualBackPressed()
        }
        // The fades are staggered: the panel fades from 750 ms to 1250 ms, and the arrow then
        // fades from 1250 ms to 1550 ms, so the arrow appears only once the panel is fully shown.
        fadeInAnimation(mCLModel, 750, 500)
        fadeInAnimation(mIvArrow, 1250, 300)
    }

    /**
     * requireActivity would throw when detached, so the activity is checked first; the toolbar id
     * comes from a different module's R class.
     */
    private fun getActionBarView(): Toolbar? {
        return if (activity != null) {
            requireActivity().findViewById<Toolbar>(com.evretro.nutritiontool.R.id.evretro_toolbar_title_toolbar)
        } else {
            null
        }
    }

    /**
     * Alpha is set to 0 before VISIBLE, so the view does not flash at full opacity during the
     * start delay. setListener(null) clears any listener left on the view's shared animator, such
     * as the one fadeOutAnimation sets.
     */
    private fun fadeInAnimation(view: View, delay: Long, duration: Long) {

        view.alpha = 0f
        view.visibility = View.VISIBLE

        view.animate()
                .setStartDelay(delay)
                .alpha(1f)
                .setDuration(duration)
                .setListener(null)
    }

    /**
     * Fades the given view out over 300 ms; on end it always hides mCLModel, whichever view was
     * passed.
     */
    private fun fadeOutAnimation(view: View) {

        view.animate()
                .alpha(0f)
                .setStartDelay(0)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        mCLModel.visibility = View.GONE
                    }
                })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing after super removes items added by the activity or other fragments, so the
        // toolbar shows no actions here.
        menu.clear()
    }

    private fun initTermsText() {
        val termsAndConditionText = SpannableString.valueOf(getString(R.string.tap_to_learn_more))
        // If the span text does not occur in the full string, indexOf gives -1 and setSpan throws.
        // For a span found at index 7 with length 10, the styled range is 7 to 17.
        val payWithAppSpanStart = termsAndConditionText.toString().indexOf(getString(R.string.tap_to_learn_more_span))
        val payWithAppSpanEnd = payWithAppSpanStart + getString(R.string.tap_to_learn_more_span).length

        // Styles the highlighted part of the text; clicking it does nothing
        val clickable = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.typeface = Typeface.DEFAULT_BOLD
                ds.color = ContextCompat.getColor(requireContext(), R.color.onboarding_curtain_reward_title)
            }

            override fun onClick(widget: View) {
            }
        }
        termsAndConditionText.setSpan(clickable, payWithAppSpanStart, payWithAppSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // A ClickableSpan only receives touches with LinkMovementMethod; the transparent highlight
        // hides the press highlight.
        mTvTap.movementMethod = LinkMovementMethod.getInstance()
        mTvTap.highlightColor = Color.TRANSPARENT
        mTvTap.text = termsAndConditionText
    }


    companion object {
        const val IS_REWARD_ON_BOARDING_VISIBLE = "isRewardOnBoardingVisible"
        /**
         * Preference key that the close button sets to true.
         */
        const val REWARD_DECLINE = "RewardDecline"
        const val FRAGMENT_TAG = "RewardOnBoardingInitHomeFragment"

        fun getInstance(): RewardOnBoardingInitHomeFragment {
            return RewardOnBoardingInitHomeFragment()
        }
    }
}
