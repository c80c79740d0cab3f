/*
 * Shows the signed-out Scan screen and launches onboarding from its sign-up button, choosing the
 * onboarding activity from a remote config flag. Clicks are throttled by comparing the clock with
 * the time of the last accepted click. setToolbar applies HomeActivity's toolbar title, colours,
 * home image and tab selection. It runs after view creation, on resume inside HomeActivity, and
 * whenever the fragment is unhidden.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.content.ContextCompat

import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.presentation.activity.HomeActivity
import com.evretro.mobile.presentation.activity.LoginActivity
import com.evretro.mobile.presentation.util.OnboardingFlowChooser

/**
 * Fragment shown on the Scan tab to users who are not signed in. Its sign-up button
 * starts the onboarding flow.
 */
class ScanUnauthFragment : EvretroLoyaltyFragment() {

    /**
     * Time of the last accepted click; starting at 0 lets the first click always pass.
     */
    private var mLastClickTime: Long = 0
    private val DOUBLE_CLICK_TIME_DELTA: Long = 1000  /** minimum millisecond delta for single click */

    private lateinit var mSignupButton: Button

    companion object {
        fun newInstance(): ScanUnauthFragment {
            return ScanUnauthFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_scan_unauth, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSignupButton = view.findViewById(R.id.sign_up_now_btn)
        mSignupButton.setOnClickListener {

            val currentTime = System.currentTimeMillis()

            // The test is strictly greater. With a click accepted at 5000 ms, one at 5800 (delta
            // 800) is dropped and one at 6001 (delta 1001) is accepted; dropped clicks leave
            // mLastClickTime unchanged.
            if (currentTime - mLastClickTime > DOUBLE_CLICK_TIME_DELTA) {
                mLastClickTime = currentTime

                val useNewFlow = RemoteConfigValues.shouldUseNewOnboardingFlow
                // The flag picks which onboarding activity class the intent targets.
                val onboardingClass = OnboardingFlowChooser.OnboardingType.getOnboardingClassByFlag(useNewFlow)
                val onboardingIntent = Intent(activity, onboardingClass)
                // The result comes back to this fragment's onActivityResult with request code
                // 4762.
                startActivityForResult(onboardingIntent, LoginActivity.ACTIVITY_REQUEST_LOGIN)
            }
        }

        setToolbar()
    }

    override fun onResume() {
        super.onResume()
        if (activity is HomeActivity) {
            setToolbar()
        }
    }

    override fun setToolbar() {
        // isAdded keeps requireContext and getString from running while the fragment is detached,
        // where they would throw.
        if (isAdded) {
            val textColor = ContextCompat.getColor(requireContext(), R.color.white)
            val noticeTextColor = ContextCompat.getColor(requireContext(), R.color.onboarding_curtain_reward_title)

            (activity as HomeActivity).configureToolbarCap(getString(R.string.scan_in_restaurant), textColor, noticeTextColor)
            (activity as HomeActivity).setHomeImage(0)
            (activity as HomeActivity).setTabSelection(2)
        }

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Fragments switched with show and hide get no onResume, so the toolbar is reapplied here
        // each time the fragment becomes visible.
        if (hidden.not()) {
            setToolbar()
        }
    }
}
