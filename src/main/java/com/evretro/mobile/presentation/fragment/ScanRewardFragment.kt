/*
 * The Rewards tab for a customer who is not signed in: it names the rewards program and its
 * button starts the onboarding flow (the activity chosen by the remote config flag), as the
 * signed-out Scan screen does.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.presentation.util.OnboardingFlowChooser

class ScanRewardFragment : EvretroFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_scan_reward, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.sign_up_now_btn).setOnClickListener {
            val onboardingClass = OnboardingFlowChooser.OnboardingType
                .getOnboardingClassByFlag(RemoteConfigValues.shouldUseNewOnboardingFlow)
            startActivity(Intent(activity, onboardingClass))
        }
    }

    override fun onResume() {
        super.onResume()
        configureToolbar(getString(R.string.rewards_heading))
    }
}
