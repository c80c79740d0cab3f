/*
 * Sets the home toolbar title from a mode number chosen in newInstance. In the scan mode it either
 * adds the signed-out prompt or launches the onboarding tutorial. The mode is stored in the
 * companion object, so newInstance must run before the view is created, and the most recent call
 * applies to every instance. If the tutorial comes back cancelled, the fragment backs out through
 * its activity.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.preference.PreferenceManager

import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.presentation.activity.HomeActivity
import com.evretro.mobile.presentation.activity.ScanOnboardingActivity
import com.evretro.mobile.presentation.activity.EvretroActivity

class ScanFragment : EvretroFragment() {

    private var mPreferences: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Modes 1 and 2 only change the title. Any other value, including the default -1, leaves
        // the toolbar alone and shows no tutorial.
        when (type) {
            1 -> (activity as HomeActivity).configureToolbar(getString(R.string.rewards_heading))
            2 -> (activity as HomeActivity).configureToolbar(getString(R.string.order))
            3 -> {
                (activity as HomeActivity).configureToolbar(getString(R.string.nav_menu_scan))
                // A signed-out user gets ScanUnauthFragment added over home_container_layout
                // instead of the tutorial.
                if (!CoreConfig.customerCoreInstance().isUserLoggedIn()) {
                    (activity as? EvretroActivity)?.addFragment(
                        R.id.home_container_layout,
                        ScanUnauthFragment.newInstance()
                    )
                } else {
                    showScanOnboardingTutorial()
                }
            }
        }

        (activity as HomeActivity).setHomeImage(0)
        return inflater.inflate(R.layout.fragment_scan, container, false)
    }

    private fun showScanOnboardingTutorial() {
        // A missing preference counts as true, so the tutorial opens until something stores false
        // under FirstTimeViewingScan.
        if (mPreferences?.getBoolean(ScanOnboardingFragment.FIRST_TIME_VIEWING_SCAN, true) == true
                && CoreConfig.customerCoreInstance().isUserLoggedIn()) {
            val i = Intent(activity, ScanOnboardingActivity::class.java)
            // With CLEAR_TOP and SINGLE_TOP together, an onboarding activity already in the task
            // is reused and anything above it is cleared, instead of a second copy being started.
            i.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivityForResult(i, ScanOnboardingActivity.VIEW_SCAN_TUTORIAL)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10002 is the request code used in showScanOnboardingTutorial. Cancelling the tutorial
        // therefore also backs out of the scan screen.
        if (requestCode == ScanOnboardingActivity.VIEW_SCAN_TUTORIAL &&
                resultCode == Activity.RESULT_CANCELED) {
            requireActivity().onBackPressed()
        }
    }

    companion object {
        // Shared by all instances; selects the toolbar title in onCreateView.
        private var type: Int = -1
        fun newInstance(type: Int): ScanFragment {
            Companion.type = type
            return ScanFragment()
        }
    }
}
