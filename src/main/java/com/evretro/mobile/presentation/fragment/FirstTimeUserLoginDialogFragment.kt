/*
 * Runs a full-screen modal for a user who is not signed in, with a close icon, a "Not Right Now"
 * link and a "Sign Me Up" button. Each of the three controls goes through logAnalyticsEvents,
 * which sends a click event only for a logged-out user and always dismisses. Sign Me Up also
 * starts an onboarding activity whose class is picked by a remote config flag. Outside the US
 * region, the view swaps in a different title and image and hides the subheader. Creating the view
 * writes "firstrun" = false to shared preferences named after ApplicationLifecycleListener.
 * onStart then sizes the window to full screen, anchors it to the bottom, gives it a
 * semi-transparent background and makes it non-cancelable, so back presses and outside taps do
 * nothing.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.feature.ApplicationLifecycleListener
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.presentation.activity.LoginActivity
import com.evretro.mobile.presentation.util.OnboardingFlowChooser
import com.evretro.mobile.presentation.widget.IntroBoldTextView

class FirstTimeUserLoginDialogFragment : EvretroDialogFragment() {

    private var mAnalyticsCore: AnalyticsCore? = null

    companion object {
        const val FRAGMENT_TAG = "FirstTimeUserLoginDialogFragment"

        fun getInstance(): FirstTimeUserLoginDialogFragment {
            return FirstTimeUserLoginDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle has to run before the dialog is built, so it comes ahead of super.onCreate and
        // any onCreateDialog call.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Built here because onViewCreated attaches click handlers that use it right after this
        // returns.
        mAnalyticsCore = CoreConfig.buildAnalyticsCore()
        return inflater.inflate(R.layout.first_time_unauth_user_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val closeBtn = requireView().findViewById<ImageView>(R.id.close_btn)
        closeBtn.setSafeOnClickListener {
            logAnalyticsEvents("Exit")
        }

        val notRightNow = requireView().findViewById<TextView>(R.id.not_right_now)
        notRightNow.setSafeOnClickListener {
            logAnalyticsEvents("Not Right Now")
        }

        val signMeUp = requireView().findViewById<Button>(R.id.sign_me_up)
        signMeUp.setSafeOnClickListener {
            logAnalyticsEvents("Sign Me Up")
            // start sign in...

            val shouldUseNewOnboardingFlow = RemoteConfigValues.shouldUseNewOnboardingFlow
            val onboardingActivityClass = OnboardingFlowChooser.OnboardingType.getOnboardingClassByFlag(shouldUseNewOnboardingFlow)

            activity?.let {
                // Starts the activity from the host activity, so its result goes to the activity's
                // onActivityResult and not to this fragment, which has already been dismissed.
                it.startActivityForResult(Intent(it, onboardingActivityClass), LoginActivity.ACTIVITY_REQUEST_LOGIN)
            }

            activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        val prefs: SharedPreferences = requireActivity().getSharedPreferences(ApplicationLifecycleListener::class.java.name, Context.MODE_PRIVATE)
        // Only non-US regions change the copy and image. US users see the layout as inflated.
        if (!LocaleUtil.isUSRegion()) {
            val subheaderTextView = requireView().findViewById<IntroBoldTextView>(R.id.sub_header_text)
            subheaderTextView?.visibility = View.GONE
            val titleTextView = requireView().findViewById<IntroBoldTextView>(R.id.title_text)
            titleTextView?.text = context?.let {
                it.getString(R.string.welcome_to_fresh)
            }
            val imageScroll = requireView().findViewById<ImageView>(R.id.image_scroll)
            imageScroll?.setImageDrawable(context?.let {
                ContextCompat.getDrawable(it, R.drawable.canada_first_time_app_open_image)
            })
        }
        // Written on every view creation, whichever button the user later taps or whether they tap
        // one at all.
        prefs.edit().putBoolean("firstrun", false).apply()
    }

    override fun onStart() {
        // safety check
        dialog ?: return
        initDialog(this)

        super.onStart()
    }

    private fun initDialog(customDialog: DialogFragment) {
        // Bottom gravity together with the MATCH_PARENT size below makes the window cover the
        // whole screen.
        dialog?.window?.setGravity(Gravity.BOTTOM)
        val value = TypedValue()
        resources.getValue(R.dimen.moving_order_dlg_width_per, value, true)

        customDialog.dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val colorDrawable = context?.let {
            ColorDrawable(ContextCompat.getColor(it, R.color.semi_transparent_bg_color))
        }
        dialog?.window?.setBackgroundDrawable(colorDrawable)
        // Non-cancelable, so the three controls, each ending in dismiss, are the only ways out.
        dialog?.setCancelable(false)
    }

    private fun logAnalyticsEvents(eventLabel: String) {
        // Logged-in users still dismiss the modal, but no event is tracked for them.
        if (!CoreConfig.customerCoreInstance().isUserLoggedIn) {
            mAnalyticsCore?.trackAuthUnAuthHomeScreenButtonClickEvent("", eventLabel, "New User Sign Up Modal")
        }
        dismiss()
    }
}
